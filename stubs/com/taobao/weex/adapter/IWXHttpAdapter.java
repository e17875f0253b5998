/* Stand-in for the Weex SDK (com.taobao.weex, not served): a plain renderer stand-in that lets the app's Weex code run. It runs no JavaScript. */
package com.taobao.weex.adapter;

import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;

import java.util.List;
import java.util.Map;

public interface IWXHttpAdapter {
    void sendRequest(WXRequest request, OnHttpListener listener);

    interface OnHttpListener {
        default void onHttpStart() {
        }

        default void onHeadersReceived(int statusCode, Map<String, List<String>> headers) {
        }

        default void onHttpUploadProgress(int uploadProgress) {
        }

        default void onHttpResponseProgress(int loadedLength) {
        }

        void onHttpFinish(WXResponse response);
    }
}
