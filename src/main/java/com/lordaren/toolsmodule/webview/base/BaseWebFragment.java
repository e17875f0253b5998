package com.lordaren.toolsmodule.webview.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lordaren.toolsmodule.webview.TmeWebInterface;
import com.norravan.mod.widget.BaseFragment;

import java.io.File;

import app.support.AppHolder;
import webcore.WebViewCallback;

/**
 * Base of the in-app web pages: inflates the page layout, makes the web view through the page's
 * WebViewCallback, gives it the page's clients and the JS bridge ("TmeWebInterface"), then lets the
 * page set up its views and load its data.
 */
public abstract class BaseWebFragment extends BaseFragment implements WebViewCallback {
    public static final String JS_INTERFACE = "TmeWebInterface";
    protected View rootView;
    private BaseWebView webView;

    public abstract int getLayoutId();

    public abstract WebViewCallback getWebViewCallback();

    public abstract void initViews();

    public abstract void initData();

    /** The navigator tag of the web page (its class name). */
    public static String getPageTag() {
        return com.lordaren.toolsmodule.webview.WebViewFragment.class.getName();
    }

    /** Where web pages cache their files. */
    public static String getCachePath() {
        File dir = new File(AppHolder.getAppContext().getCacheDir(), "webcache");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    @Nullable
    public BaseWebView getWebView() {
        return webView;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        WebViewCallback callback = getWebViewCallback();
        webView = callback.createWebView(null);
        webView.setWebViewClient(callback.createWebViewClient());
        webView.setWebChromeClient(callback.createChromeClient());
        webView.addJavascriptInterface(TmeWebInterface.create(this), JS_INTERFACE);
        initViews();
        initData();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.removeJavascriptInterface(JS_INTERFACE);
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
