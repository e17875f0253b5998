/*
 * Hosts one CommonContainer that fills this view and forwards binding and tab-listener calls to
 * it. setContainer must run before bind, bindViewPager or setOnTabSelectedListener, because those
 * call the container directly. bindViewPager wraps an androidx ViewPager in a ViewPagerHost, so
 * the container only deals with PagerHost.
 */
package com.norravan.mod.widget.indicator.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import app.callback3.TransferListener;
import viewpager.bridge.PagerHost;
import viewpager.bridge.ViewPagerHost;

/** Tab indicator view: shows a CommonContainer and binds it to a pager. */
public class KwIndicator extends FrameLayout {
    public CommonContainer container;

    public KwIndicator(Context context) {
        super(context);
    }

    public KwIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContainer(CommonContainer container) {
        // Any earlier container is removed, so containers are replaced rather than stacked.
        removeAllViews();
        this.container = container;
        addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void bind(PagerHost pager) {
        container.setViewPager(pager);
    }

    public void bindViewPager(ViewPager viewPager) {
        bind(new ViewPagerHost(viewPager));
    }

    public void setOnTabSelectedListener(TransferListener listener) {
        container.setOnTabSelectedListener(listener);
    }
}
