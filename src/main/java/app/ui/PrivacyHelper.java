package app.ui;

import android.os.Looper;
import android.util.Log;

/**
 * Checks that callers state about themselves (a condition, or running on the main thread). A
 * failed check is logged and counted, never thrown. Also keeps whether the privacy monitor banned a
 * device-id API call.
 */
public class PrivacyHelper {
    public static final String TAG = "PrivacyHelper";
    public static int failures;
    public static boolean bannedApiHit;

    /** The caller must run on the main thread. */
    public static void check() {
        check(Looper.myLooper() == Looper.getMainLooper(), "not on the main thread");
    }

    public static void check(boolean condition) {
        check(condition, "check failed");
    }

    public static void check(boolean condition, String message) {
        if (!condition) {
            failures++;
            Log.e(TAG, message, new IllegalStateException(message));
        }
    }

    public static void require(boolean condition) {
        check(condition, "requirement failed");
    }

    public static void assertTrue(boolean condition) {
        check(condition, "assertion failed");
    }

    /** Account state changes only on the main thread. */
    public static void checkAgreement() {
        check();
    }

    public static void handleBannedApi(boolean allowed, String api) {
        if (!allowed) {
            bannedApiHit = true;
            Log.w(TAG, "banned system api called " + api);
        }
    }

    public static void clearState() {
        failures = 0;
        bannedApiHit = false;
    }
}
