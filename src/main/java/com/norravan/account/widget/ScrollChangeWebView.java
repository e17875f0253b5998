/*
 * A WebView that notifies a listener once when the page is scrolled into its bottom edge, and
 * re-arms after any upward scroll. onOverScrolled raises the event and sets scrolledToBottom, and
 * onScrollChanged clears that flag when the vertical offset decreases.
 */
package com.norravan.account.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.RequiresApi;

import com.tencent.qqlive.module.videoreport.inject.webview.dtwebview.DtWebView;

/**
 * 实现到webview滑动到底部的监听
 */
public class ScrollChangeWebView extends DtWebView {

    public OnScrollBottomListener scrollListener;
    /**
     * Latch that stops repeated callbacks while the view keeps pressing against the bottom.
     */
    public boolean scrolledToBottom = false;

    public ScrollChangeWebView(Context context) {
        super(context);
    }

    public ScrollChangeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollChangeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument superclass constructor needs API 21.
     */
    @RequiresApi(api = 21)
    public ScrollChangeWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public ScrollChangeWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
        super(context, attrs, defStyle, privateBrowsing);
    }

    public interface OnScrollBottomListener {
        void onScrollBottom();
    }

    // 当内容可以滑动时, 滑动到底部时会调用
    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // A clamped vertical scroll with a positive offset is the bottom limit, not the top at 0;
        // for example, scrollY 1200 clamped at the maximum fires once, while scrollY 0 clamped
        // does not.
        if ((scrollY > 0) && clampedY) {
            if (!scrolledToBottom) {
                scrolledToBottom = true;
                if (scrollListener != null) {
                    scrollListener.onScrollBottom();
                }
            }
        }
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // 向上滑动时重置，允许再次回调到底部
        if (t < oldt) {
            scrolledToBottom = false;
        }
    }

    public void setOnScrollBomListener(OnScrollBottomListener listener) {
        scrollListener = listener;
    }
}
