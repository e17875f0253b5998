package com.norravan.mod.widget.indicator.ui.home;

import android.content.Context;

import com.norravan.mod.widget.indicator.ui.simple.SimpleLinearIndicatorView;

import app.indicator.IndicatorOptions;

/** Home-style line indicator: a short line (indicatorWidth) centred under the title, in normalColor. */
public class HomeLinearIndicatorView extends SimpleLinearIndicatorView {
    public HomeLinearIndicatorView(Context context, IndicatorOptions options) {
        super(context, options);
        paint.setColor(options.normalColor);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        if (options.indicatorWidth > 0 && !tabItems.isEmpty()) {
            float center = indicatorRect.centerX();
            indicatorRect.left = center - options.indicatorWidth / 2f;
            indicatorRect.right = center + options.indicatorWidth / 2f;
        }
    }
}
