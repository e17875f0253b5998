/*
 * An image view whose drawing is clipped to an oval outline that the platform recomputes from the
 * view's current size.
 */
package com.norravan.mod.widget;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view clipped to a circle (avatars).
 */
public class CircleImgView extends AppCompatImageView {

    public CircleImgView(Context context) {
        this(context, null);
    }

    public CircleImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The oval spans the whole view, so only a square view gives a circle; a 100 by 60
                // px view gives an ellipse.
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        });
        setClipToOutline(true);
    }
}
