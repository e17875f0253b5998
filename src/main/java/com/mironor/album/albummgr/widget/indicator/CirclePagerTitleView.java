package com.mironor.album.albummgr.widget.indicator;

import android.animation.ArgbEvaluator;
import android.content.Context;

import com.norravan.mod.widget.indicator.ui.titles.ColorChangeTitleView;

public class CirclePagerTitleView extends ColorChangeTitleView {
    public final ArgbEvaluator argbEvaluator;

    public CirclePagerTitleView(Context context) {
        super(context);
        // One evaluator is reused for every color blend.
        argbEvaluator = new ArgbEvaluator();
    }

    @Override
    public void reset() {
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        // Only onDeselected and onSelected change the bold state, so text keeps its weight during the partial blends.
        getPaint().setFakeBoldText(false);
        setTextColor(normalColor);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // At leavePercent 0 this gives the selected color, and at 1 the normal color.
        setTextColor((Integer) argbEvaluator.evaluate(leavePercent,selectedColor,normalColor));
    }

    @Override
    public void onSelected(int index, int totalCount) {
        getPaint().setFakeBoldText(true);
        setTextColor(selectedColor);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        // At enterPercent 0 this gives the normal color, and at 1 the selected color.
        setTextColor((Integer) argbEvaluator.evaluate(enterPercent,normalColor,selectedColor));

    }
}
