package weblistener;

import android.view.View;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/** Chrome events of the in-app web view: title, progress, full-screen video in and out. */
public interface ChromeEventListener {
    void onReceivedTitle(String title);

    void onProgressChanged(WebView view, int newProgress);

    void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback);

    void onHideCustomView();
}
