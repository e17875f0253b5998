package com.tencent.smtt.export.external.interfaces;

/** Stand-in for the X5 web view's JS dialog result (stubs/, see README): hands on to the platform one. */
public class JsResult {
    private final android.webkit.JsResult result;

    public JsResult(android.webkit.JsResult result) {
        this.result = result;
    }

    public void confirm() {
        result.confirm();
    }

    public void cancel() {
        result.cancel();
    }
}
