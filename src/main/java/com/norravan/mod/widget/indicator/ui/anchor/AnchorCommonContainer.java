/*
 * Builds anchor-style tab bars in which subclasses supply the titles. Each title becomes an
 * AnchorCommonTitleView styled with this container's text size, the app font and fixed selected
 * and normal colors. Every created title view is also stored in redPointListeners under its title
 * key, so a caller holding the map can toggle each tab's red dot by key. The indicator is a
 * FixedWidthLinearIndicatorView built from createIndicatorOptions, which subclasses may override.
 */
package com.norravan.mod.widget.indicator.ui.anchor;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;

import redpoint.RedPointStateChangedListener;

import app.feed.util.ViewUtil;

import com.example.basemodule.R;
import com.norravan.mod.widget.indicator.base.CommonContainer;
import com.norravan.mod.widget.indicator.ui.extsimple.FixedWidthLinearIndicatorView;

import app.ui.FontManager;

import java.util.HashMap;
import java.util.Map;

import app.indicator.IndicatorOptions;
import app.indicator.IndicatorView;
import app.indicator.TabItemView;

public abstract class AnchorCommonContainer extends CommonContainer {
    /**
     * Read only when a title view is created, so it must be changed before the tabs are built; it
     * is applied in sp.
     */
    public float textSize = 15f;

    /**
     * Keyed by getTitleKey, and HashMap.put replaces on a repeated key. Tabs that share a key
     * therefore leave only the last created view reachable for red-dot updates.
     */
    public Map<CharSequence, RedPointStateChangedListener> redPointListeners = new HashMap<>(8);

    public AnchorCommonContainer(@NonNull Context context) {
        super(context);
        this.setAdjustMode(false);
    }

    @Override
    public TabItemView createTitleView(Context context, int index) {
        AnchorCommonTitleView commonTitleView = new AnchorCommonTitleView(context);
        //记录listener用于提示更新状态
        redPointListeners.put(getTitleKey(index), commonTitleView);

        commonTitleView.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        commonTitleView.getTitleView().setText(this.getTitle(index));
        commonTitleView.getTitleView().setTypeface(FontManager.getInstance().getTypeface());
        commonTitleView.setGravity(Gravity.CENTER);
        commonTitleView.setSelectedColorRid(R.color.skin_high_blue_color);
        commonTitleView.setNormalColorRid(R.color.SyriNorBase_cl_black_alpha_60);
        return commonTitleView;
    }

    public abstract int getSize();

    public abstract CharSequence getTitle(int index);

    /**
     * Defaults to the title itself. Override this when titles can repeat, because red-dot
     * listeners are stored and found by this key.
     */
    public CharSequence getTitleKey(int index) {
        return getTitle(index);
    }

    @Override
    public IndicatorView createIndicatorView(Context context) {
        FixedWidthLinearIndicatorView linearIndicatorView = new FixedWidthLinearIndicatorView(context, createIndicatorOptions().build());
        return linearIndicatorView;
    }

    /**
     * Returned unbuilt so that createIndicatorView can build it and subclasses can override the
     * method to adjust single settings.
     */
    public IndicatorOptions.Builder createIndicatorOptions() {
        IndicatorOptions.Builder optionsBuilder = new IndicatorOptions.Builder();

        optionsBuilder.setSmoothScroll(true);
        optionsBuilder.setIndicatorMargin(ViewUtil.dpToPx(2));

        AccelerateDecelerateInterpolator indicatorInterpolator = new AccelerateDecelerateInterpolator();
        optionsBuilder.setIndicatorInterpolator(indicatorInterpolator);

        DecelerateInterpolator scrollInterpolator = new DecelerateInterpolator();
        optionsBuilder.setScrollInterpolator(scrollInterpolator);

        optionsBuilder.setSelectedColor(R.color.skin_high_blue_color);
        optionsBuilder.setNormalColor(ViewUtil.dpToPx(0));
        optionsBuilder.setCornerRadius(2);
        optionsBuilder.setIndicatorWidth(ViewUtil.dpToPx(3));
        optionsBuilder.setIndicatorHeight(ViewUtil.dpToPx(3.5));
        optionsBuilder.setDuration(ViewUtil.dpToPx(8));
        optionsBuilder.setGravity(Gravity.BOTTOM);
        return optionsBuilder;
    }

    /**
     * Returns the live map rather than a copy, so the caller also sees listeners added by later
     * createTitleView calls.
     */
    public Map<CharSequence, RedPointStateChangedListener> getRedPointStateChangedListenerList() {
        return redPointListeners;
    }
}
