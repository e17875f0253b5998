package com.norravan.mod.widget.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.DensityUtils;

/** Gap (dp) above every row but the first, and a horizontal inset (dp) on both sides. */
public class SingleVerItemDecoration extends RecyclerView.ItemDecoration {
    private final int gapPx;
    private final int insetPx;

    public SingleVerItemDecoration(int gapDp, int insetDp) {
        this.gapPx = DensityUtils.dpToPx(gapDp);
        this.insetPx = DensityUtils.dpToPx(insetDp);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(insetPx, parent.getChildAdapterPosition(view) > 0 ? gapPx : 0, insetPx, 0);
    }
}
