package com.syrinor.indexpage.index.content.provider.picscroll;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

/** A linear layout manager of full pages: tells how far a page is from the current scroll position. */
public class ViewPagerLayoutManager extends LinearLayoutManager {

    public ViewPagerLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
    }

    /** Distance to scroll so that the page at {@code position} starts at the list's start. */
    public int getOffsetToPosition(int position) {
        View view = findViewByPosition(position);
        if (view != null) {
            return startOf(view);
        }
        View first = getChildCount() > 0 ? getChildAt(0) : null;
        if (first == null) {
            return 0;
        }
        int size = getOrientation() == HORIZONTAL ? getDecoratedMeasuredWidth(first) : getDecoratedMeasuredHeight(first);
        return startOf(first) + (position - getPosition(first)) * size;
    }

    public int getLayoutPositionOfView(View view) {
        return getPosition(view);
    }

    private int startOf(View view) {
        return getOrientation() == HORIZONTAL ? getDecoratedLeft(view) - getPaddingLeft()
                : getDecoratedTop(view) - getPaddingTop();
    }
}
