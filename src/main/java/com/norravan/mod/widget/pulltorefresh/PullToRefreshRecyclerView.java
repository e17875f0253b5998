/*
 * Supplies a RecyclerView as the refreshable child, so the base class's refresh handling applies
 * to a list.
 */
package com.norravan.mod.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/** Pull-to-refresh around a RecyclerView. */
public class PullToRefreshRecyclerView extends PullToRefreshBase<RecyclerView> {
    public PullToRefreshRecyclerView(Context context) {
        this(context, null);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        RecyclerView recyclerView = new RecyclerView(context);
        // The RecyclerView carries the platform's list id so it can be looked up by that id inside
        // this layout.
        recyclerView.setId(android.R.id.list);
        return recyclerView;
    }
}
