/*
 * Gives every grid cell the same four margins, converted from dp to pixels once, when the
 * decoration is built.
 */
package com.norravan.mod.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.DensityUtils;

/** Spacing of grid cells (dp): left, top, right, bottom of each cell. */
public class GridDecoration extends RecyclerView.ItemDecoration {
    private final int left;
    private final int top;
    private final int right;
    private final int bottom;

    public GridDecoration(int left, int top, int right, int bottom) {
        this.left = DensityUtils.dpToPx(left);
        this.top = DensityUtils.dpToPx(top);
        this.right = DensityUtils.dpToPx(right);
        this.bottom = DensityUtils.dpToPx(bottom);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Each cell gets all four offsets, so neighbours are separated by right plus left: with 8
        // dp on every side, cells sit 16 dp apart and 8 dp from the list edge.
        outRect.set(left, top, right, bottom);
    }
}
