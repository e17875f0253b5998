/*
 * Tab title for the task index indicator: white text, white70 when not selected, and bold once
 * selected. It grows to maxScale while its tab is entered and shrinks back to 1 as it is left. The
 * indicator drives it through onEnter/onLeave with a progress fraction, and through
 * onSelected/onDeselected when a switch settles. Padding and scale pivot depend on the index, so
 * the two titles sit apart with a gap and grow from their outer edges.
 */
package com.lordaren.atool.task.Index;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;

import com.norravan.mod.widget.indicator.ui.titles.ColorChangeTitleView;
import com.lordaren.atool.task.R;

import app.ui.DensityUtils;

@SuppressLint("ViewConstructor")
public class TaskIndexIndicatorTitleView extends ColorChangeTitleView {
    /**
     * Scale of a fully entered title. onEnter and onLeave interpolate between 1 and this value, so
     * a change takes effect on the next scroll callback.
     */
    public float maxScale = 1.4f;

    public TaskIndexIndicatorTitleView(Context context, int index, CharSequence text) {
        super(context);

        // The 19dp gap goes on the inner side, right of title 0 and left of title 1; any other
        // index gets no padding.
        int padding = DensityUtils.dpToPx(19.0F);
        if (index == 0) {
            setPadding(0, 0, padding, 0);
        } else if (index == 1) {
            setPadding(padding, 0, 0, 0);
        }

        if (text != null) {
            setText(text);
        }

        setTextSize(16);

        setGravity(Gravity.BOTTOM);
        setSelectedColorRid(R.color.white);
        setNormalColorRid(R.color.white70);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        super.onLeave(index, totalCount, leavePercent, leftToRight);

        // Scale is maxScale when leavePercent is 0 and 1 when it is 1. With maxScale 1.4, halfway
        // gives 1.2.
        float scale = maxScale + (1f - maxScale) * leavePercent;
        // Pivoting on the outer edge and the bottom makes the text grow inward into the padding
        // and upward, keeping its bottom edge in place.
        if (index == 0) {
            setPivotX(0);
        } else {
            setPivotX(getWidth());
        }

        setPivotY(getHeight());
        setScaleX(scale);
        setScaleY(scale);

    }

    /**
     * Bold marks only the settled selection; onDeselected sets the typeface back to normal.
     */
    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        super.onEnter(index, totalCount, enterPercent, leftToRight);

        // Scale is 1 when enterPercent is 0 and maxScale when it is 1. With maxScale 1.4, halfway
        // gives 1.2.
        float scale = (maxScale - 1f) * enterPercent + 1f;

        if (index == 0) {
            setPivotX(0);
        } else {
            setPivotX(getWidth());
        }

        setPivotY(getHeight());
        setScaleX(scale);
        setScaleY(scale);
    }

    public float getMaxScale() {
        return maxScale;
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }
}
