/*
 * Process-wide static holder for the application context and a current activity, filled by init.
 * When init gets the Application itself, it also registers a one-shot lifecycle callback. On the
 * first activity creation, that callback unregisters itself and hands the activity to
 * AppBootstrap. The inited flag starts true and, after init, reflects whether this is the default
 * process.
 */
package app.support;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import app.ui.AppBootstrap;
import app.ui.ProcessUtils;

public class AppHolder {

    @SuppressLint("StaticFieldLeak")
    public static Context appContext;
    @SuppressLint("StaticFieldLeak")
    public static Activity currentActivity;
    /**
     * Only init registers this, and only when it is given an Application; the other callbacks do
     * nothing.
     */
    public static final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            Context context = AppHolder.getContext();
            // Unregistering before the bootstrap call makes this run once per registration, for
            // the first activity created only.
            if (context instanceof Application) {
                ((Application) context).unregisterActivityLifecycleCallbacks(getLifecycleCallbacks());
                AppBootstrap.onFirstActivityCreated(activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {


        }

        @Override
        public void onActivityPaused(Activity activity) {


        }

        @Override
        public void onActivityStopped(Activity activity) {


        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

    };

    public static Application getApplication() {
        if (appContext instanceof Application) {
            return ((Application) appContext);
        }
        // Null before init, and whenever the stored context is not an Application instance.
        return null;
    }

    public static boolean inited = true;

    public static void init(Context context) {
        if (context instanceof Application) {
            appContext = context;
            ((Application) context).registerActivityLifecycleCallbacks(lifecycleCallbacks);
        } else {
            // A non-Application context stores its application context and registers no callbacks,
            // so AppBootstrap is not notified from here; context must be non-null.
            appContext = context.getApplicationContext();
        }
        // Overwrites the default true, so in any process other than the default one inited becomes
        // false.
        inited = isDebugMode();
    }

    public static Context getContext() {
        return appContext;
    }

    public static Application.ActivityLifecycleCallbacks getLifecycleCallbacks() {
        return lifecycleCallbacks;
    }

    public static boolean isDebugMode() {
        return ProcessUtils.isDefaultProcess();

    }

    public static boolean isTestMode() {
        return false;

    }

    /**
     * The context argument is not read; the result is the current process name.
     */
    public static String getChannel(Context context) {
        return ProcessUtils.getProcessName();
    }


    public static Context getAppContext() {
        return appContext;
    }

    public static boolean isInited() {
        return inited;
    }

    @Nullable
    public static Activity getCurrentActivity() {
        // Holds whatever setCurrentActivity last stored, and is null until then.
        return currentActivity;
    }

    public static void setCurrentActivity(Activity activity) {
        AppHolder.currentActivity = activity;
    }

}
