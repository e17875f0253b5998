package com.norravan.mod.widget.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.DensityUtils;

/**
 * Spacing for a row of items: the edge space (dp) before the first and after the last item, the gap (dp) between items.
 */
public class CustomSingleItemDecoration extends RecyclerView.ItemDecoration {
    private final int edgePx;
    private final int gapPx;

    public CustomSingleItemDecoration(int edgeDp, int gapDp) {
        this.edgePx = DensityUtils.dpToPx(edgeDp);
        this.gapPx = DensityUtils.dpToPx(gapDp);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        outRect.left = position == 0 ? edgePx : gapPx;
        outRect.right = position == count - 1 ? edgePx : 0;
    }
}
