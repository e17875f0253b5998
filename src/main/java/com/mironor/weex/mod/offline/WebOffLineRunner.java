/*
 * Task that fetches a handler's URL synchronously, hands the response to the handler to parse,
 * then caches it under the handler's host key.
 */
package com.mironor.weex.mod.offline;

import android.text.TextUtils;

import network.HttpClient2;

import http.HttpRequest;

import bridge2.Log2;

import storage.CacheManager;

public class WebOffLineRunner extends AdDownloadRunner {
    public static final String TAG = "WebOffLineRunner";
    private IWebDataHandler mHandler;

    public WebOffLineRunner(IWebDataHandler handler) {
        this.mHandler = handler;
    }

    @Override
    public void call() {
        // Without a handler or URL the task ends silently.
        if (mHandler == null) {
            return;
        }

        String url = mHandler.getUrl();
        Log2.i(TAG, url);
        if (TextUtils.isEmpty(url)) {
            return;
        }

        byte[] data = HttpClient2.getInstance().getClient().execute(HttpRequest.create(url)).getData();
        // A null body or one shorter than 2 bytes counts as empty, so nothing is parsed or cached.
        byte[] temp = data != null && data.length < 2 ?null:data;
        byte[] bytes = temp;
        if (bytes != null) {
            mHandler.parserData(bytes);
            if (!TextUtils.isEmpty(url)) {
                CacheManager.getInstance().cache(CACHE_MOBILEAD_CATEGORY, 60 * 60, 12, mHandler.getHost(), bytes);
            }
        }
    }
}
