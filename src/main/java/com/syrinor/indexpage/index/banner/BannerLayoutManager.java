/*
 * Sets RecyclerView's extra layout space for the banner list, so items just beyond the visible
 * area are laid out on both sides. Subclasses only choose the size through getExtraSpace.
 */
package com.syrinor.indexpage.index.banner;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * description: Banner 布局管理器
 */
public abstract class BannerLayoutManager extends LinearLayoutManager {

    public BannerLayoutManager(Context context) {
        super(context);
    }

    public BannerLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public BannerLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    // 方便子类修改预加载的间距
    public abstract int getExtraSpace();

    /**
     * Slot 0 is the start side and slot 1 the end side; copying slot 0 keeps both sides equal and
     * calls getExtraSpace only once per layout pass.
     */
    @Override
    public void calculateExtraLayoutSpace(@NonNull RecyclerView.State state, @NonNull int[] extraLayoutSpace) {
        extraLayoutSpace[0] = getExtraSpace();
        extraLayoutSpace[1] = extraLayoutSpace[0];
    }
}
