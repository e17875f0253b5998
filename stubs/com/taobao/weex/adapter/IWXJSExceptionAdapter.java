/* Stand-in for the Weex SDK (com.taobao.weex, not served): a plain renderer stand-in that lets the app's Weex code run. It runs no JavaScript. */
package com.taobao.weex.adapter;

import com.taobao.weex.common.WXJSExceptionInfo;

public interface IWXJSExceptionAdapter {
    void onJSException(WXJSExceptionInfo exception);
}
