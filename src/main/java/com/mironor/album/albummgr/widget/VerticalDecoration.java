/*
 * Adds vertical spacing around RecyclerView items by giving each item half the spacing above and
 * half below, so two neighbouring items are one full spacing apart. When includeEdge is false, the
 * first item gets no top space and the last item gets no bottom space.
 */
package com.mironor.album.albummgr.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.DensityUtils;

/**
 * 间距
 */
public class VerticalDecoration extends RecyclerView.ItemDecoration {

    public final int halfSpacing;
    public final boolean includeEdge;

    public VerticalDecoration(float spacing, boolean includeEdge) {
        // Integer division drops an odd pixel. For example, if dpToPx returns 31, halfSpacing is
        // 15 and two neighbours are 30 px apart.
        this.halfSpacing = DensityUtils.dpToPx(spacing) / 2;
        this.includeEdge = includeEdge;

    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

        if (!includeEdge) {
            // A view with no adapter position gets NO_POSITION (-1), which matches neither edge
            // case, so it gets both halves.
            int position = parent.getChildAdapterPosition(view); // item position
            // In a one-item list, position 0 is also the last position, but this first branch
            // wins, so that item still gets bottom spacing.
            if (position == 0) {
                outRect.top = 0;
                outRect.bottom = halfSpacing;
                return;
            } else if (parent.getAdapter() != null && position == parent.getAdapter().getItemCount() - 1) {
                outRect.top = halfSpacing;
                outRect.bottom = 0;
                return;
            }
        }

        outRect.top = halfSpacing;
        outRect.bottom = halfSpacing;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }


}
