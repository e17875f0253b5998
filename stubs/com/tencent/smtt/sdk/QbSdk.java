package com.tencent.smtt.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the X5 web view core loader (stubs/, see README). There is no X5 core here: the web
 * view hands on to the platform WebView, so start-up reports the core ready and the X5 view not
 * used (false), on the calling thread.
 */
public class QbSdk {
    public static final Map<String, Object> settings = new HashMap<>();
    public static boolean initialized;

    public interface PreInitCallback {
        void onViewInitFinished(boolean isX5);

        void onCoreInitFinished();
    }

    public static void initTbsSettings(Map<String, Object> map) {
        settings.putAll(map);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        initialized = true;
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
