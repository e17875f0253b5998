/*
 * A main tab bar container that builds either an image tab or a text tab for each title and keeps
 * every created view in tabViews. A title starting with "http" is loaded as an image URL; any
 * other title becomes a MainTabTitleView with its own colors, scale and padding. The indicator is
 * a HomeLinearIndicatorView built from createIndicatorOptionsBuilder.
 */
package com.norravan.mod.widget.indicator.ui.extsimple;

import android.content.Context;
import android.view.Gravity;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;

import app.feed.util.ViewUtil;

import com.example.basemodule.R;
import com.norravan.mod.widget.indicator.ui.home.HomeLinearIndicatorView;
import com.norravan.mod.widget.indicator.ui.simple.SimpleContainer;
import com.norravan.mod.widget.indicator.ui.titles.MainTabTitleView;

import java.util.ArrayList;
import java.util.List;

import app.indicator.IndicatorOptions;
import app.indicator.IndicatorView;
import app.indicator.TabItemView;

public class MainTabContainer extends SimpleContainer {
    /**
     * Filled in creation order by createTitleView and emptied by resetTitleViews.
     */
    public List<TabItemView> tabViews = new ArrayList<>();

    @Override
    public void resetTitleViews() {
        tabViews.clear();
    }

    public MainTabContainer(@NonNull Context context) {
        super(context);
    }

    @Override
    public TabItemView createTitleView(Context context, int index) {
        TabItemView titleView;
        // getTabTitle must not return null here, because toString is called on its result.
        String title = getTabTitle(index).toString();
        // Only the prefix is checked, so any title beginning with "http" is treated as an image
        // URL rather than shown as text.
        if (title.startsWith("http")) {
            MainTabImageTitleView imageTitleView = new MainTabImageTitleView(context);
            titleView = imageTitleView;
            imageTitleView.setPadding(ViewUtil.dpToPx(10), 0, ViewUtil.dpToPx(10), 0);
            imageTitleView.setImageUrl(title);
        } else {
            MainTabTitleView simpleTitleView = new MainTabTitleView(context);
            titleView = simpleTitleView;
            simpleTitleView.setNormalColorRid(R.color.black60);
            simpleTitleView.setSelectedColorRid(R.color.black80);
            simpleTitleView.setMaxScale(1.15f);
            // Uses titleTextSize as it is at creation; a later setTextSize does not restyle tabs
            // already built.
            simpleTitleView.setTextSize(titleTextSize);
            simpleTitleView.setText(title);
            // Text tabs get 3 dp of bottom padding that image tabs do not have.
            simpleTitleView.setPadding(ViewUtil.dpToPx(10), 0, ViewUtil.dpToPx(10), ViewUtil.dpToPx(3));
        }
        tabViews.add(titleView);
        return titleView;
    }

    @Override
    public IndicatorView createIndicatorView(Context context) {
        return new HomeLinearIndicatorView(context, createIndicatorOptionsBuilder().build());
    }

    /**
     * Only stores the value, since this container has no selected size to keep in step.
     */
    @Override
    public void setTextSize(float textSize) {
        this.titleTextSize = textSize;

    }

    /**
     * Builds a smooth-scrolling indicator with its own sizes, center gravity and theme color. It
     * sets neither a normal color nor a duration.
     */
    @Override
    public IndicatorOptions.Builder createIndicatorOptionsBuilder() {
        IndicatorOptions.Builder optionsBuilder = new IndicatorOptions.Builder();

        optionsBuilder.setSmoothScroll(true);
        optionsBuilder.setIndicatorHeight(ViewUtil.dpToPx(3.5));
        optionsBuilder.setIndicatorWidth(ViewUtil.dpToPx(4));
        optionsBuilder.setGravity(Gravity.CENTER);
        optionsBuilder.setCornerRadius(2);

        AccelerateDecelerateInterpolator indicatorInterpolator = new AccelerateDecelerateInterpolator();
        optionsBuilder.setIndicatorInterpolator(indicatorInterpolator);
        optionsBuilder.setSelectedColor(R.color.ts_now_play_common_theme_color);
        optionsBuilder.setIndicatorMargin(ViewUtil.dpToPx(2));

        DecelerateInterpolator scrollInterpolator = new DecelerateInterpolator();
        optionsBuilder.setScrollInterpolator(scrollInterpolator);

        return optionsBuilder;
    }
}
