package com.tencent.qqlive.module.videoreport.inject.webview.jsinject;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the maker's reporting SDK web page hook (stubs/, see README): remembers the last
 * load progress of each web view it is told about.
 */
public class JsInjector {
    private static final JsInjector INSTANCE = new JsInjector();
    public final Map<Object, Integer> progress = Collections.synchronizedMap(new WeakHashMap<>());

    public static JsInjector getInstance() {
        return INSTANCE;
    }

    public void onPageStarted(Object webView) {
        progress.put(webView, 0);
    }

    public void onProgressChanged(Object webView, int newProgress) {
        progress.put(webView, newProgress);
    }
}
