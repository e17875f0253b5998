/*
 * Clips its children to a rounded rectangle of the view's size; the radius starts at 0, so nothing
 * is clipped until setRadius gets a positive value.
 */
package com.norravan.mod.widget;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

/**
 * A frame that clips its children to rounded corners of the given radius (px).
 */
public class RoundCornerLayout extends FrameLayout {
    private int radius;

    public RoundCornerLayout(Context context) {
        this(context, null);
    }

    public RoundCornerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The radius field is read on every outline request, which is why setRadius only
                // stores it and invalidates.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
    }

    public void setRadius(int radius) {
        this.radius = radius;
        // Clipping turns off again for a radius of 0 or less.
        setClipToOutline(radius > 0);
        // Makes the platform query the provider again so the new radius takes effect.
        invalidateOutline();
    }
}
