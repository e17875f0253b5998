package app.push;

import android.app.Activity;

import app.support.AppHolder;
import push.check.dialog.PushCheckDialog;
import push.check.dialog.PushCheckDialogInfo;

/** Shows push-driven dialogs over the current activity. */
public class PushRouter {
    public static PushCheckDialog lastCheckDialog;

    /** False when there is nothing to show or no activity to show it on. */
    public static boolean showCheckDialog(PushCheckDialogInfo info) {
        Activity activity = AppHolder.getCurrentActivity();
        if (info == null || activity == null || activity.isFinishing()) {
            return false;
        }
        lastCheckDialog = new PushCheckDialog(activity, info);
        lastCheckDialog.showDialog();
        return true;
    }
}
