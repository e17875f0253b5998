package com.lordaren.msgcenter.push.dialog.check.avatar;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.DensityUtils;

/**
 * Overlaps horizontal items: every item after the first is shifted by the given dp (negative =
 * onto the previous one); reversed puts later items under earlier ones.
 */
public class PushSuperPositionDecoration extends RecyclerView.ItemDecoration {
    private final int offsetPx;
    private final boolean reverse;

    public PushSuperPositionDecoration(float offsetDp, boolean reverse) {
        this.offsetPx = DensityUtils.dpToPx(offsetDp);
        this.reverse = reverse;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position > 0) {
            outRect.left = offsetPx;
        }
        if (reverse) {
            view.setTranslationZ(-position);
        } else {
            view.setTranslationZ(position);
        }
    }
}
