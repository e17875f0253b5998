/*
 * Holds the URL and title given when a page asks to open a web view. Both stay null unless set.
 */
package com.mironor.weex.mod.bean;

/**
 * Options of kwRouter.toWebView.
 */
public class WebFragmentInitParam {
    private String url;
    private String title;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
