/*
 * A dialog whose window is pinned to the bottom edge, spans the full width and takes its height
 * from the content that subclasses inflate in onCreateContentView.
 */
package com.norravan.mod.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

/** A dialog at the bottom of the screen, full width; subclasses give its content. */
public abstract class BottomRoundDialog extends Dialog {

    public BottomRoundDialog(Context context) {
        super(context);
    }

    protected abstract View onCreateContentView(LayoutInflater inflater, ViewGroup parent);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, because a window feature has to be set before content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The frame is handed to the subclass as the inflation parent; setContentView below gives
        // the returned view to the window.
        FrameLayout parent = new FrameLayout(getContext());
        View content = onCreateContentView(LayoutInflater.from(getContext()), parent);
        setContentView(content);
        Window window = getWindow();
        if (window != null) {
            // Transparent so that only the content's own background is drawn.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
