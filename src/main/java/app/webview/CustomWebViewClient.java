/*
 * WebViewClient for an X5 WebView that forwards page lifecycle, resource loads and errors to an
 * optional PageEventListener and lets it decide URL overrides. A JS injector is notified when each
 * page starts.
 */
package app.webview;

import android.graphics.Bitmap;

import com.tencent.qqlive.module.videoreport.inject.webview.jsinject.JsInjector;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import weblistener.PageEventListener;

public class CustomWebViewClient extends WebViewClient {
    /**
     * Null until setPageListener is called; each callback checks for null.
     */
    public PageEventListener pageListener = null;

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        if (pageListener != null) {
            pageListener.onLoadResource(view, url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (pageListener != null) {
            // Page finished is reported first, then the listener hides its loading indicator.
            pageListener.onPageFinished();
            pageListener.hideLoading();
        }

        // Turns automatic image loading back on after a page finishes, so a page started with
        // image loading off shows its images.
        if (!view.getSettings().getLoadsImagesAutomatically()) {
            view.getSettings().setLoadsImagesAutomatically(true);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The injector runs before the default handling and the listener.
        JsInjector.getInstance().onPageStarted(view);
        super.onPageStarted(view, url, favicon);
        if (pageListener != null) {
            pageListener.onPageStarted(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (pageListener != null) {
            // Only the numeric error code reaches the listener.
            pageListener.onReceivedError(error.getErrorCode());
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Without a listener the default decision applies; otherwise the listener's result
        // decides, where true stops the WebView from loading the URL itself.
        if (pageListener == null) {
            return super.shouldOverrideUrlLoading(view, url);
        }
        return pageListener.shouldOverrideUrlLoading(view, url);
    }

    public void setPageListener(PageEventListener pageListener) {
        this.pageListener = pageListener;
    }

}
