/*
 * A pager whose swipe paging can be switched off, and whose single-argument page change never
 * animates.
 */
package com.norravan.mod.widget.vp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不可以左右滑动的ViewPager
 */

public class NoScrollViewPager extends ViewPagerFixed {
    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Public and true by default, so swiping works until setCanScroll(false) or a direct write
     * turns it off.
     */
    public boolean canScroll = true;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When disabled, both touch hooks return false, so the pager neither intercepts nor
        // consumes the gesture.
        if (canScroll) {
            return super.onInterceptTouchEvent(ev);
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (canScroll) {
            return super.onTouchEvent(ev);
        } else {
            return false;
        }
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public void setCurrentItem(int item) {
        // Always jumps without the slide animation.
        super.setCurrentItem(item, false);
    }
}
