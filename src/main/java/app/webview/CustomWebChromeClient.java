package app.webview;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import com.tencent.qqlive.module.videoreport.inject.webview.jsinject.JsInjector;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import navigation.AppNavigator;

import weblistener.ChromeEventListener;

import app.result.ActivityResultDispatcher;

/**
 * Chrome client for an X5 WebView that forwards title, progress and custom-view events to an
 * optional ChromeEventListener. It confirms JS confirm dialogs itself, grants permission requests,
 * denies geolocation, and routes file choosers through ActivityResultDispatcher using the top
 * activity from AppNavigator.
 */
public class CustomWebChromeClient extends WebChromeClient {

    /**
     * Null until setChromeListener is called; every forward checks for null.
     */
    public ChromeEventListener chromeListener;

    public CustomWebChromeClient() {
        super();
    }

    @SuppressWarnings("NullableProblems")
    @TargetApi(Build.VERSION_CODES.FROYO)
    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public void onHideCustomView() {
        if (chromeListener != null) {
            // The listener is notified before the default handling runs.
            chromeListener.onHideCustomView();
        }
        super.onHideCustomView();
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        // Confirms every JS confirm dialog without showing it
        result.confirm();
        // Returning true marks the dialog as handled, so no default dialog is shown.
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
            JsPromptResult result) {
        // Prompts use the default handling unchanged.
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        // Grants every requested resource
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Only reached on API 21 and above; on older versions the request is neither granted
            // nor denied here.
            request.grant(request.getResources());
            request.getOrigin();
        }
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        // The injector sees each progress update first, then default handling runs, then the
        // listener.
        JsInjector.getInstance().onProgressChanged(view, progress);
        super.onProgressChanged(view, progress);
        if (chromeListener != null) {
            chromeListener.onProgressChanged(view, progress);
        }
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public void onReceivedTitle(WebView view, String title) {
        // Titles go only to the listener; the default handling is not called.
        if (chromeListener != null) {
            chromeListener.onReceivedTitle(title);
        }
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        if (chromeListener != null) {
            // The listener receives the custom view and its callback before the default handling.
            chromeListener.onShowCustomView(view, callback);
        }
        super.onShowCustomView(view, callback);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
        // Invoked with allow false and retain false, so the origin is denied without remembering
        // the choice; default handling still runs afterwards.
        callback.invoke(origin, false, false);
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Returning true tells the WebView this client owns filePathCallback, so the dispatcher
        // must eventually deliver a result to it.
        ActivityResultDispatcher.getInstance().showFileChooser(webView, filePathCallback, AppNavigator.getInstance().getTopActivity(), fileChooserParams);
        return true;
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        // Single-file chooser path; the capture argument is not passed on.
        ActivityResultDispatcher.getInstance().openFileChooser(uploadFile, acceptType, AppNavigator.getInstance().getTopActivity());
    }

    public void handleFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
        // Performs the same routing as openFileChooser, for callers that have no capture argument.
        ActivityResultDispatcher.getInstance().openFileChooser(uploadFile, acceptType, AppNavigator.getInstance().getTopActivity());
    }

    public void setChromeListener(ChromeEventListener chromeListener) {
        this.chromeListener = chromeListener;
    }

}
