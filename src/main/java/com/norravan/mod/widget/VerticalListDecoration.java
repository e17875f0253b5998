/*
 * Spaces the rows of a vertical RecyclerView. The dp values are turned into pixels once, in the
 * constructor; each row then gets the side margin on its left and right and the gap above it.
 */
package com.norravan.mod.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.DensityUtils;

/** List rows with a vertical gap (dp; above the first row too when withTop) and side margins (dp). */
public class VerticalListDecoration extends RecyclerView.ItemDecoration {
    private final int gapPx;
    private final int sidePx;
    private final boolean withTop;

    public VerticalListDecoration(float gapDp, float sideDp, boolean withTop) {
        this.gapPx = DensityUtils.dpToPx(gapDp);
        this.sidePx = DensityUtils.dpToPx(sideDp);
        this.withTop = withTop;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Adapter position 0 gets no top gap unless withTop is set; NO_POSITION (-1), returned for
        // a view being removed, also gets none unless withTop is set.
        outRect.top = position > 0 || withTop ? gapPx : 0;
        outRect.left = sidePx;
        outRect.right = sidePx;
    }
}
