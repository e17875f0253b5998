package com.norravan.mod.widget.indicator.ui.home;

import android.content.Context;

import com.norravan.mod.widget.indicator.ui.simple.SimpleLinearIndicatorView;

import app.indicator.IndicatorOptions;

/** The home pages' line indicator (a line in the selected colour under the selected title). */
public class HomeLinearIndicatorView extends SimpleLinearIndicatorView {
    public HomeLinearIndicatorView(Context context, IndicatorOptions options) {
        super(context, options);
    }
}
