/*
 * Logs each non-null JavaScript exception reported by Weex through Log2 under the WEEX_JSException
 * tag.
 */
package com.mironor.weex.adapter;

import com.taobao.weex.adapter.IWXJSExceptionAdapter;
import com.taobao.weex.common.WXJSExceptionInfo;

import bridge2.Log2;

public class KwWxJsExceptionAdapter implements IWXJSExceptionAdapter {
    public static final String TAG = "WEEX_JSException";
    @Override
    public void onJSException(WXJSExceptionInfo exception) {
        if (exception != null) {
            Log2.e(TAG, exception.toString());
        }
    }
}
