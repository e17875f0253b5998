/*
 * Dims the whole layout to a configurable alpha while a finger is down and restores full opacity
 * on release or cancel. The alpha comes from csll_pressed_alpha, defaulting to 0.5. Every event is
 * still passed to LinearLayout, so click handling is unchanged.
 */
package com.mironor.album.detail.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.mironor.album.R;

public class ColorStateLinearLayout extends LinearLayout {

    /**
     * Alpha applied on ACTION_DOWN; read once in the constructor from XML.
     */
    public float pressedAlpha;

    public ColorStateLinearLayout(Context context) {
        this(context, null);
    }

    public ColorStateLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorStateLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ColorStateLinearLayout);
        pressedAlpha = array.getFloat(R.styleable.ColorStateLinearLayout_csll_pressed_alpha, 0.5f);
        array.recycle();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Move events leave the pressed alpha in place. CANCEL must restore it as well, or a
        // gesture taken over by a parent would leave the layout dimmed.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setAlpha(pressedAlpha);
                break;
            case MotionEvent.ACTION_UP:
                setAlpha(1.0f);
                break;
            case MotionEvent.ACTION_CANCEL:
                setAlpha(1.0f);
                break;
        }
        return super.onTouchEvent(event);
    }
}
