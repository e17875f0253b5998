/*
 * Wraps dialog show and dismiss calls so they run only when the dialog's context is usable, and
 * sets views visible. Each dialog method treats a non-Activity context as usable and an Activity
 * only while it is not finishing, swallows any exception from the call, and otherwise logs one
 * fixed message.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import logging.LogHelper;

public class DialogHelper {

    private static final String TAG_WINDOW_LEAK = "Dialog  is your activity running ?";

    public static void dismissSafely(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        Context context = dialog.getContext();
        // A null context fails this check, so the dialog is left alone and only the log line is
        // written.
        if (context != null && (!(context instanceof Activity) || !((Activity) context).isFinishing())) {
            try {
                dialog.dismiss();
            } catch (Exception ignored) {
            }
            return;
        }
        LogHelper.log(TAG_WINDOW_LEAK);
    }

    /**
     * Dismisses a DialogInterface unless the given context is missing or a finishing Activity.
     */
    public static void dismissInterfaceSafely(DialogInterface dialogInterface, Context context) {
        if (dialogInterface == null) {
            return;
        }
        // The context comes from the caller rather than from the interface, so the check is only
        // as accurate as the argument passed.
        if (context != null && (!(context instanceof Activity) || !((Activity) context).isFinishing())) {
            try {
                dialogInterface.dismiss();
            } catch (Exception ignored) {
            }
            return;
        }
        LogHelper.log(TAG_WINDOW_LEAK);
    }

    public static void showSafely(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        Context context = dialog.getContext();
        if (context != null && (!(context instanceof Activity) || !((Activity) context).isFinishing())) {
            try {
                dialog.show();
            } catch (Exception ignored) {
            }
            return;
        }
        LogHelper.log(TAG_WINDOW_LEAK);
    }

    /**
     * A null or empty array returns at once, and null entries are skipped.
     */
    public static void makeVisible(View... views) {
        if (views == null || views.length <= 0) {
            return;
        }
        for (View view : views) {
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }
}
