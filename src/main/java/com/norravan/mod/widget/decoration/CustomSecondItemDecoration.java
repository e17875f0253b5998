/*
 * Spaces the items of a two-row horizontal grid whose adapter positions fill columns in pairs: 0
 * and 1 form the first column, 2 and 3 the next. The row comes from the staggered-grid span index
 * when the layout params provide one, otherwise from the parity of the position; the column is
 * position / 2.
 */
package com.norravan.mod.widget.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.ui.DensityUtils;

/**
 * Spacing of a two-row horizontal grid (dp): the edge before the first column and after the last,
 * the space between columns and between the rows.
 */
public class CustomSecondItemDecoration extends RecyclerView.ItemDecoration {
    public final int edge;
    public final int space;

    public CustomSecondItemDecoration(int edgeDp, int spaceDp) {
        this.edge = DensityUtils.dpToPx(edgeDp);
        this.space = DensityUtils.dpToPx(spaceDp);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        int row = view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams
                ? ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex() : position % 2;
        // Positions 0 and 1 make up the first column, so they get the outer edge on the left; the
        // others get half the column space, which adds to the neighbour's half to make one full
        // gap.
        outRect.left = position < 2 ? edge : space / 2;
        // Last-column test: with 5 items, (5 - 1) / 2 = 2, so position 4 gets the right edge,
        // while positions 2 and 3 (column 1) get space / 2.
        outRect.right = position / 2 == (count - 1) / 2 ? edge : space / 2;
        // The top row takes space / 2 below it and the bottom row space / 2 above it, so the two
        // rows end up space apart.
        outRect.top = row == 0 ? 0 : space / 2;
        outRect.bottom = row == 0 ? space / 2 : 0;
    }
}
