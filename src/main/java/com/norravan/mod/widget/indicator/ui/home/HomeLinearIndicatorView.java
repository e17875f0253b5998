package com.norravan.mod.widget.indicator.ui.home;

import android.content.Context;

import com.norravan.mod.widget.indicator.ui.simple.SimpleLinearIndicatorView;

import app.indicator.IndicatorOptions;

/** Home-style line indicator: its callers hand the line colour (ARGB) in indicatorWidth. */
public class HomeLinearIndicatorView extends SimpleLinearIndicatorView {
    public HomeLinearIndicatorView(Context context, IndicatorOptions options) {
        super(context, options);
        paint.setColor(options.indicatorWidth);
    }
}
