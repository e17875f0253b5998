package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import androidx.core.app.NotificationManagerCompat;

/**
 * Status bar text colour: dark on a light bar (the default style) or light on a dark one. The
 * last style set is kept, so a page can apply it again.
 */
public class StatusBarUtils {
    /** true: dark text ("Default"); false: light text ("LightContent"). */
    public static boolean defaultStyle = true;

    public static void setDarkStatusBar(Activity activity) {
        defaultStyle = true;
        applyStatusBarStyle(activity);
    }

    public static void setLightStatusBar(Activity activity) {
        defaultStyle = false;
        applyStatusBarStyle(activity);
    }

    /** Applies the last style set. */
    public static void applyStatusBarStyle(Activity activity) {
        if (activity == null || activity.getWindow() == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = defaultStyle ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static void openNotificationSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
