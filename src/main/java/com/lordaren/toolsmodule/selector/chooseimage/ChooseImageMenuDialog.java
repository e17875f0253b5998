/*
 * Bottom dialog whose content is the image-choosing menu layout. onCreateContentView inflates it
 * and keeps the result, and getMenuView returns that reference, which is null until the content
 * has been created.
 */
package com.lordaren.toolsmodule.selector.chooseimage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norravan.mod.widget.BottomRoundDialog;
import com.lordaren.toolsmodule.R;

public class ChooseImageMenuDialog extends BottomRoundDialog {
    public ChooseImageMenuDialog(Context context) {
        super(context);
    }

    public View menuView;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        // With attachToRoot true and a non-null container, inflate returns the container itself,
        // not the menu layout's root.
        menuView = inflater.inflate(R.layout.tools_layout_choose_iamge_menu, container, true);
        return menuView;
    }

    public View getMenuView() {
        return menuView;
    }
}
