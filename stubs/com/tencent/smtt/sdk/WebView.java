/*
 * Unlike X5's WebView, a FrameLayout that holds whichever core view it loads, this class is the
 * platform WebView itself, so every X5 client callback comes with this view as its first argument.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;

/**
 * Stand-in for the X5 web view (stubs/, see README). It is the platform WebView; the X5 clients are
 * fed from platform clients that hand every callback on with this view and X5-shaped arguments.
 */
public class WebView extends android.webkit.WebView {
    private WebViewClient x5Client;
    private WebChromeClient x5ChromeClient;

    public WebView(Context context) {
        super(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebViewClient getX5WebViewClient() {
        return x5Client;
    }

    public WebChromeClient getX5WebChromeClient() {
        return x5ChromeClient;
    }

    public void setWebViewClient(final WebViewClient client) {
        x5Client = client;
        final WebView self = this;
        super.setWebViewClient(client == null ? null : new android.webkit.WebViewClient() {
            @Override
            public void onLoadResource(android.webkit.WebView view, String url) {
                client.onLoadResource(self, url);
            }

            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                client.onPageStarted(self, url, favicon);
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                client.onPageFinished(self, url);
            }

            // The platform calls this form only from API 23 on, so on older devices the X5 client
            // is never told of load errors.
            @Override
            public void onReceivedError(android.webkit.WebView view, android.webkit.WebResourceRequest request,
                                        android.webkit.WebResourceError error) {
                client.onReceivedError(self, new WebResourceRequest(request.getUrl(), request.isForMainFrame()),
                        new WebResourceError(error.getErrorCode(), error.getDescription()));
            }

            // Only the string form is overridden; the platform's request form falls back to it by
            // default, so the X5 client sees every URL decision as a plain string.
            @Override
            @SuppressWarnings("deprecation")
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                return client.shouldOverrideUrlLoading(self, url);
            }
        });
    }

    public void setWebChromeClient(final WebChromeClient client) {
        x5ChromeClient = client;
        final WebView self = this;
        super.setWebChromeClient(client == null ? null : new android.webkit.WebChromeClient() {
            @Override
            public boolean onConsoleMessage(android.webkit.ConsoleMessage message) {
                return client.onConsoleMessage(new ConsoleMessage(message));
            }

            @Override
            public void onShowCustomView(View view, final CustomViewCallback callback) {
                client.onShowCustomView(view, callback::onCustomViewHidden);
            }

            @Override
            public void onHideCustomView() {
                client.onHideCustomView();
            }

            @Override
            public boolean onJsConfirm(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
                return client.onJsConfirm(self, url, message, new JsResult(result));
            }

            @Override
            public boolean onJsPrompt(android.webkit.WebView view, String url, String message, String defaultValue,
                                      android.webkit.JsPromptResult result) {
                return client.onJsPrompt(self, url, message, defaultValue, new JsPromptResult(result));
            }

            @Override
            public void onPermissionRequest(android.webkit.PermissionRequest request) {
                client.onPermissionRequest(new PermissionRequest(request));
            }

            @Override
            public void onProgressChanged(android.webkit.WebView view, int newProgress) {
                client.onProgressChanged(self, newProgress);
            }

            @Override
            public void onReceivedTitle(android.webkit.WebView view, String title) {
                client.onReceivedTitle(self, title);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, android.webkit.GeolocationPermissions.Callback callback) {
                client.onGeolocationPermissionsShowPrompt(origin, callback::invoke);
            }

            @Override
            public boolean onShowFileChooser(android.webkit.WebView webView, android.webkit.ValueCallback<Uri[]> callback,
                                             FileChooserParams params) {
                return client.onShowFileChooser(self, callback::onReceiveValue, new WebChromeClient.FileChooserParams(params));
            }
        });
    }
}
