/*
 * A LinearSmoothScroller that aligns the target item's top with the list's top when scrolling
 * vertically, instead of stopping at the nearest edge.
 */
package com.lordaren.minemodule.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

/**
 * 自定义位置
 */
public class TopLinearSmoothScroller extends LinearSmoothScroller {

    public TopLinearSmoothScroller(Context context) {
        super(context);
    }

    @Override
    public int getVerticalSnapPreference() {
        return LinearSmoothScroller.SNAP_TO_START;
    }
}
