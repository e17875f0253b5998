/*
 * Reports which page a paging RecyclerView has settled on. On each scroll state change it asks the
 * PagerSnapHelper for the snapped view and takes that view's adapter position. It passes that
 * position to the Indexable listener only once scrolling is idle.
 */
package com.syrinor.indexpage.index.content;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.card.Indexable;

/**
 * description: 子项滚动 监听器
 */
public class ChildItemOnScrollListener extends RecyclerView.OnScrollListener {

    public PagerSnapHelper snapHelper;

    public Indexable listener;

    public ChildItemOnScrollListener(PagerSnapHelper snapHelper, Indexable listener) {
        this.snapHelper = snapHelper;
        this.listener = listener;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) return;
        // The snap view is looked up on every state change, but the index is delivered only for
        // SCROLL_STATE_IDLE, so dragging and settling produce no callbacks.
        View snapView = snapHelper.findSnapView(layoutManager);
        // Falls back to 0 when findSnapView returns null, so the listener then receives the first
        // position.
        int index = 0;
        if (snapView != null) index = layoutManager.getPosition(snapView);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            listener.setIndex(index);
        }
    }

    public void setListener(Indexable listener) {
        this.listener = listener;
    }
}
