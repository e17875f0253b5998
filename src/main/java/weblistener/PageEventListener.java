package weblistener;

import com.tencent.smtt.sdk.WebView;

/** Page events of the in-app web view, handed on by its web view client. */
public interface PageEventListener {
    boolean shouldOverrideUrlLoading(WebView view, String url);

    void onPageStarted(WebView view, String url);

    void onReceivedError(int errorCode);

    void onPageFinished();

    void hideLoading();

    default void onLoadResource(WebView view, String url) {
    }
}
