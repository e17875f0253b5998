package com.tencent.smtt.export.external.interfaces;

/** Stand-in for the X5 web view's resource request (stubs/, see README). */
public class WebResourceRequest {
    private final android.net.Uri url;
    private final boolean mainFrame;

    public WebResourceRequest(android.net.Uri url, boolean mainFrame) {
        this.url = url;
        this.mainFrame = mainFrame;
    }

    public android.net.Uri getUrl() {
        return url;
    }

    public boolean isForMainFrame() {
        return mainFrame;
    }
}
