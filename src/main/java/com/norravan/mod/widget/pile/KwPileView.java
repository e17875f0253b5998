/*
 * Shows a row of overlapping avatars loaded from URL strings. Each setImageList call removes the
 * old avatars and adds one SimpleDraweeView per URL. Each avatar is square, sized to the view's
 * layout height or 24 dp, and shifted right by half its size, so later avatars draw over earlier
 * ones.
 */
package com.norravan.mod.widget.pile;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * Avatars piled over one another, each shifted right by half its size.
 */
public class KwPileView extends FrameLayout {
    public KwPileView(Context context) {
        super(context);
    }

    public KwPileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageList(List<String> urls) {
        removeAllViews();
        if (urls == null) {
            return;
        }
        // Only a positive fixed height counts; MATCH_PARENT and WRAP_CONTENT are negative
        // constants, so they fall back to 24 dp.
        int size = getLayoutParams() != null && getLayoutParams().height > 0 ? getLayoutParams().height
                : (int) (24 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < urls.size(); i++) {
            SimpleDraweeView avatar = new SimpleDraweeView(getContext());
            LayoutParams params = new LayoutParams(size, size);
            // With a size of 60, the avatars start at 0, 30, 60, 90 and so on.
            params.leftMargin = i * size / 2;
            avatar.setImageURI(urls.get(i));
            addView(avatar, params);
        }
    }
}
