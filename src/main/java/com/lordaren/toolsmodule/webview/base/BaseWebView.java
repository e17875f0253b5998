/*
 * A WebView subclass that reports each scroll change to at most one registered ScrollCallback
 * after the WebView has handled the scroll itself.
 */
package com.lordaren.toolsmodule.webview.base;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/** The app's web view: tells a scroll callback about every scroll. */
public class BaseWebView extends WebView {
    /**
     * Only one callback is held: setting a new one replaces the old one, and null stops the
     * reports.
     */
    private ScrollCallback scrollCallback;

    public interface ScrollCallback {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    public BaseWebView(Context context) {
        super(context);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollCallback(ScrollCallback callback) {
        scrollCallback = callback;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Calls super first, so the web view's own scroll handling completes before the callback
        // sees the new position.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollCallback != null) {
            scrollCallback.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
