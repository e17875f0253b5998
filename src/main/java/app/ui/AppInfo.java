/*
 * Static fields hold app-wide facts, and init(Context) fills them from the package manager and the
 * application flags. init must run before anything reads versionCode, debug, channel or appId.
 * channel and appId are filled only while still empty, so a value set before init is kept.
 * getAppUid returns the device id that AppBootstrap keeps, so it is empty until AppBootstrap.start
 * has run.
 */
package app.ui;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import common.ChannelUtils;

/** App-wide facts: source and version constants, channel, app id, debug flags, start time. */
public class AppInfo {
    public static final String SOURCE = "brirotra_lite";
    public static final String TS_SOURCE = "ts_brirotra_lite";
    public static final String PROD = "brirotra_lite";
    public static final String VERSION = "1.0.0";

    public static String source = SOURCE;
    public static String channel = "";
    public static String appId = "";
    public static String versionName = "";
    public static long versionCode;
    public static boolean debug;
    public static boolean isDebug;
    public static boolean logEnabled;
    public static boolean appOnForeground;
    public static long startTime;
    public static boolean startTimeRecorded;

    /** Reads version, debug flag, channel and app id of the installed app. */
    public static void init(Context context) {
        versionName = getVersionName(context);
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // getLongVersionCode exists only from Android P (API 28), so older systems read the
            // int versionCode field. If the package is not found, versionCode keeps its previous
            // value, which is 0 on the first run.
            versionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // debug, isDebug and logEnabled all follow the manifest's debuggable flag, so a release
        // build turns off logging as well as debug mode.
        debug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        isDebug = debug;
        logEnabled = debug;
        if (TextUtils.isEmpty(channel)) {
            channel = ChannelUtils.getChannel(context);
        }
        if (TextUtils.isEmpty(appId)) {
            appId = getDefaultAppId(context);
        }
    }

    public static long getVersionCode() {
        return versionCode;
    }

    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // The package info may hold a null versionName, so callers receive an empty string
            // instead.
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDefaultAppId(Context context) {
        return context.getPackageName();
    }

    public static String getAppUid() {
        return AppBootstrap.getDeviceId();
    }

    public static String getChannelId() {
        return channel;
    }
}
