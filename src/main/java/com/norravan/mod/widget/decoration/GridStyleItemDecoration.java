package com.norravan.mod.widget.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.DensityUtils;

/**
 * Spacing of a horizontal grid (dp): the edge before the first column and after the last, the
 * space between columns, the space between rows; columns is the number of columns whose right edge
 * gets the edge (the last ones).
 */
public class GridStyleItemDecoration extends RecyclerView.ItemDecoration {
    public final int edge;
    public final int space;
    public final int rowSpace;
    public final int columns;

    public GridStyleItemDecoration(int edgeDp, int spaceDp, int rowSpaceDp, int columns) {
        this.edge = DensityUtils.dpToPx(edgeDp);
        this.space = DensityUtils.dpToPx(spaceDp);
        this.rowSpace = DensityUtils.dpToPx(rowSpaceDp);
        this.columns = columns;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        int rows = lm instanceof GridLayoutManager ? ((GridLayoutManager) lm).getSpanCount() : 1;
        int position = parent.getChildAdapterPosition(view);
        int column = position / rows;
        int lastColumn = (state.getItemCount() - 1) / rows;
        outRect.left = column == 0 ? edge : space / 2;
        outRect.right = column == lastColumn ? edge : space / 2;
        outRect.top = position % rows == 0 ? 0 : rowSpace;
    }
}
