/*
 * A text tab that grows its text when selected. initAnimator builds an animator from 0 to maxScale
 * - 1 that runs for duration ms, and selectTab starts it once. setTabRange cancels it and restores
 * the base size, so the next selection can scale again.
 */
package com.syrinor.indexpage.index.ind;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;

import com.norravan.mod.widget.indicator.ui.titles.ColorChangeTitleView;

public class IndexTabTitleView extends ColorChangeTitleView {
    public ValueAnimator scaleAnimator;
    /**
     * Captured from the first setTextSize call. Later calls, including animation frames, leave it
     * unchanged while it is nonzero.
     */
    public float baseTextSize;
    public long duration = 300;
    public float maxScale = 1.15f;
    public boolean shouldScale = true;

    public IndexTabTitleView(Context context) {
        super(context);
        initAnimator();
        setGravity(Gravity.CENTER_VERTICAL);
    }


    @Override
    public void setTextSize(float size) {
        super.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        if (baseTextSize == 0) {
            baseTextSize = size;
        }
    }

    @Override
    public void setTabRange(int index, int totalCount) {
        super.setTabRange(index, totalCount);
        shouldScale = true;
        scaleAnimator.cancel();
        setTextSize(baseTextSize);
    }

    @Override
    public void scrollIndicator(int index, int totalCount, float enterPercent, boolean leftToRight) {

    }

    @Override
    public void selectTab(int index, int totalCount) {
        super.selectTab(index, totalCount);
        if (shouldScale) {
            shouldScale = false;
            scaleAnimator.start();
        }
    }

    public final void initAnimator() {
        ValueAnimator animator = new ValueAnimator();
        // Given a single value, the animator runs from 0 to that value, so with the default 1.15 a
        // 16dp base grows to 18.4dp. The range is fixed here during construction, so calling
        // setMaxScale afterwards does not change it.
        scaleAnimator = animator.ofFloat(maxScale - 1f);
        scaleAnimator.setDuration(duration);
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (float) animation.getAnimatedValue();
                setTextSize(baseTextSize * (1 + t));
            }
        });
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

}
