package app.system;

import android.app.ActivityManager;

import java.util.List;

/** Reads the running processes of the app's own uid. */
public class ActivityManagerHelper {
    public static List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses(ActivityManager am) {
        return am == null ? null : am.getRunningAppProcesses();
    }
}
