/* Stand-in for the Weex SDK (com.taobao.weex, not served): a plain renderer stand-in that lets the app's Weex code run. It runs no JavaScript. */
package com.taobao.weex.common;

/** A JS error of a page. */
public class WXJSExceptionInfo {
    private final String mInstanceId;
    private final String mBundleUrl;
    private final String mErrCode;
    private final String mException;

    public WXJSExceptionInfo(String instanceId, String bundleUrl, String errCode, String exception) {
        mInstanceId = instanceId;
        mBundleUrl = bundleUrl;
        mErrCode = errCode;
        mException = exception;
    }

    @Override
    public String toString() {
        return "WXJSExceptionInfo{instanceId=" + mInstanceId + ", bundleUrl=" + mBundleUrl
                + ", errCode=" + mErrCode + ", exception=" + mException + "}";
    }
}
