package ui;

import android.app.Activity;

import app.ui.KeyboardUtil;
import loading.LoadingDialog;

/**
 * Clears what covers a page before a picker opens: the loading dialog and the soft keyboard.
 */
public class DialogUtil {
    public static void dismissDialogs(Activity activity) {
        LoadingDialog.dismiss();
        if (activity != null && activity.getCurrentFocus() != null) {
            KeyboardUtil.hideKeyboard(activity.getCurrentFocus());
        }
    }
}
