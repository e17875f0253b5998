/* Stand-in for the Weex SDK (com.taobao.weex, not served): a plain renderer stand-in that lets the app's Weex code run. It runs no JavaScript. */
package com.taobao.weex.common;

public enum WXErrorCode {
    WX_ERR_JSBUNDLE_DOWNLOAD("-1001"),
    WX_ERR_JS_FRAMEWORK("-1002"),
    WX_ERR_JS_REINIT_FRAMEWORK("-1003"),
    WX_ERR_JSBUNDLE_EMPTY("-2002"),
    WX_RENDER_ERR_JS_CREATE_INSTANCE("-9600");

    private final String errorCode;

    WXErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
