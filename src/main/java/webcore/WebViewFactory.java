package webcore;

import android.app.Activity;

import com.lordaren.toolsmodule.webview.base.BaseWebView;

/** Makes (or takes) the page's web view and sets it up: JavaScript, DOM storage, zoom off. */
public class WebViewFactory {
    public BaseWebView create(BaseWebView webView, Activity activity) {
        BaseWebView view = webView != null ? webView : new BaseWebView(activity);
        view.getSettings().setJavaScriptEnabled(true);
        view.getSettings().setDomStorageEnabled(true);
        view.getSettings().setSupportZoom(false);
        view.getSettings().setLoadsImagesAutomatically(false);
        return view;
    }
}
