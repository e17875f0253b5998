package com.tencent.smtt.export.external.interfaces;

/** Stand-in for the X5 web view's chrome client types (stubs/, see README). */
public interface IX5WebChromeClient {
    interface CustomViewCallback {
        void onCustomViewHidden();
    }
}
