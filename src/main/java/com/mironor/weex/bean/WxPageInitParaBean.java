/*
 * Carries the display options of one Weex page as a plain serializable bean with only getters and
 * setters, so all meaning lies in the code that reads it. Being Serializable lets the whole object
 * travel as an Intent or Bundle extra.
 */
package com.mironor.weex.bean;

import java.io.Serializable;

/**
 * Options of one Weex page, from a /weex link or from a page's kwRouter.open JSON. Back, swipe-back
 * and the title bar are on unless a value turns them off, as on the /weex link.
 */
public class WxPageInitParaBean implements Serializable {
    private String page;
    /**
     * Kept as a single string and not parsed here.
     */
    private String params;
    private String navTitle;
    private String statusBarStyle;
    private String backgroundColor;
    /**
     * These three flags start true, so an instance whose builder never sets them keeps back,
     * swipe-back and the title bar on. Only an explicit false turns one of them off.
     */
    private boolean canBack = true;
    private boolean gesBack = true;
    private boolean navShow = true;
    /**
     * Starts false, like showLoading. Every string field starts null rather than empty.
     */
    private boolean isRunBackCallback;
    /** "POP" for a modal page. */
    private String type;
    private boolean showLoading;

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getNavTitle() {
        return navTitle;
    }

    public void setNavTitle(String navTitle) {
        this.navTitle = navTitle;
    }

    public String getStatusBarStyle() {
        return statusBarStyle;
    }

    public void setStatusBarStyle(String statusBarStyle) {
        this.statusBarStyle = statusBarStyle;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public boolean isCanBack() {
        return canBack;
    }

    public void setCanBack(boolean canBack) {
        this.canBack = canBack;
    }

    public boolean isGesBack() {
        return gesBack;
    }

    public void setGesBack(boolean gesBack) {
        this.gesBack = gesBack;
    }

    public boolean isNavShow() {
        return navShow;
    }

    public void setNavShow(boolean navShow) {
        this.navShow = navShow;
    }

    public boolean isIsRunBackCallback() {
        return isRunBackCallback;
    }

    public void setIsRunBackCallback(boolean isRunBackCallback) {
        this.isRunBackCallback = isRunBackCallback;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isShowLoading() {
        return showLoading;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }
}
