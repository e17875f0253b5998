package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.UUID;

/** Device facts the app reads everywhere (screen size, density, device id) and start-up hooks. */
public class AppBootstrap {
    public static int screenWidth;
    public static int screenHeight;
    public static float density = 1f;
    public static float scale = 1f;
    /** Scroll distance (px) after which a list counts as scrolled: 100dp. */
    public static int scrollThreshold = 100;
    public static String deviceId = "";
    public static boolean pandoraStarted;
    public static boolean environmentReady;

    /** Reads the screen and the app's own device id (made once and kept in the app's prefs). */
    public static void start(Context context) {
        readMetrics(context.getResources().getDisplayMetrics());
        SharedPreferences sp = context.getSharedPreferences("app_bootstrap", Context.MODE_PRIVATE);
        deviceId = sp.getString("device_id", "");
        if (deviceId.isEmpty()) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("device_id", deviceId).apply();
        }
    }

    static void readMetrics(DisplayMetrics dm) {
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        density = dm.density;
        scale = dm.scaledDensity;
        scrollThreshold = (int) (100 * dm.density);
    }

    public static void onFirstActivityCreated(Activity activity) {
        readMetrics(activity.getResources().getDisplayMetrics());
        AppInfo.appOnForeground = true;
    }

    public static void beforePandoraInit() {
        pandoraStarted = true;
    }

    public static void prepareEnvironment() {
        environmentReady = true;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static String getClientId() {
        return deviceId;
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static boolean isSandbox() {
        return AppInfo.debug;
    }

    public static boolean hasImmersiveStatusBar() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean hasLightStatusBarApi() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** Vendor-ROM status bar extensions: none on a stock system. */
    public static boolean hasVendorStatusBarMode() {
        return false;
    }

    public static boolean hasVendorStatusBarColor() {
        return false;
    }

    public static boolean hasVendorStatusBarIcons() {
        return false;
    }
}
