package com.norravan.mod.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.DensityUtils;

/** Vertical gap between list rows (dp), and above the first row too when withTop is set. */
public class VerticalDecoration extends RecyclerView.ItemDecoration {
    private final int gapPx;
    private final boolean withTop;

    public VerticalDecoration(float gapDp, boolean withTop) {
        this.gapPx = DensityUtils.dpToPx(gapDp);
        this.withTop = withTop;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.top = position > 0 || withTop ? gapPx : 0;
    }
}
