package webcore;

import com.lordaren.toolsmodule.webview.base.BaseWebView;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebViewClient;

/** What a web page supplies for its web view: the view itself and its two clients. */
public interface WebViewCallback {
    BaseWebView createWebView(BaseWebView webView);

    WebViewClient createWebViewClient();

    WebChromeClient createChromeClient();
}
