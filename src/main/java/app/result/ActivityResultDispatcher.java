/*
 * A single process-wide instance keeps the pending web file-chooser callbacks and starts a
 * GET_CONTENT picker for each. It waits for the host activity to pass its results to dispatch.
 * Both chooser paths share one request code. dispatch answers whichever callbacks are pending with
 * the picked uri, or with null when nothing came back, and clears them so each callback is
 * answered once.
 */
package app.result;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * Web pages' file choosers: starts the system picker for the page and hands the chosen files back
 * when the activity result is dispatched here (a cancelled pick hands back null).
 */
public class ActivityResultDispatcher {
    public static final int REQUEST_FILE_CHOOSER = 6602;
    private static final ActivityResultDispatcher INSTANCE = new ActivityResultDispatcher();
    /**
     * Pending callbacks of the multi-file and single-file paths. A new chooser call replaces the
     * earlier callback of its kind without answering it.
     */
    private ValueCallback<Uri[]> filesCallback;
    private ValueCallback<Uri> fileCallback;

    public static ActivityResultDispatcher getInstance() {
        return INSTANCE;
    }

    public void showFileChooser(WebView webView, ValueCallback<Uri[]> callback, Activity activity,
                                WebChromeClient.FileChooserParams params) {
        // Without an activity the page is answered with null at once, so it does not wait for a
        // pick that never starts.
        if (activity == null) {
            callback.onReceiveValue(null);
            return;
        }
        filesCallback = callback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE);
        // Only the first accepted type is used. If there is no type, or the first entry is empty,
        // the picker opens for any type.
        String[] types = params == null ? new String[0] : params.getAcceptTypes();
        intent.setType(types.length > 0 && !types[0].isEmpty() ? types[0] : "*/*");
        activity.startActivityForResult(intent, REQUEST_FILE_CHOOSER);
    }

    public void openFileChooser(ValueCallback<Uri> callback, String acceptType, Activity activity) {
        if (activity == null) {
            callback.onReceiveValue(null);
            return;
        }
        fileCallback = callback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)
                .setType(acceptType == null || acceptType.isEmpty() ? "*/*" : acceptType);
        activity.startActivityForResult(intent, REQUEST_FILE_CHOOSER);
    }

    /** Returns true when the result was a web page's file pick. */
    public boolean dispatch(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_FILE_CHOOSER) {
            return false;
        }
        Uri uri = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
        if (filesCallback != null) {
            // Even on the multi-file path only one uri is handed back, because only data.getData
            // is read.
            filesCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
            filesCallback = null;
        }
        if (fileCallback != null) {
            fileCallback.onReceiveValue(uri);
            fileCallback = null;
        }
        return true;
    }
}
