/*
 * Thin static wrappers over android.util.Log; every message goes through String.valueOf, so a null
 * message is logged as the text null instead of being passed on as null.
 */
package bridge2;

import android.util.Log;

/**
 * Static log calls over android.util.Log.
 */
public class Log2 {

    private static final String DEFAULT_TAG = "Log2";

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    /**
     * The one-argument form logs under the fixed tag Log2.
     */
    public static void e(String msg) {
        Log.e(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * The throwable's string form becomes the message, and its stack trace is logged too.
     */
    public static void e(String tag, Throwable throwable) {
        Log.e(tag, String.valueOf(throwable), throwable);
    }

    /** Logs a named setting as key=value. */
    public static void set(String key, String value) {
        Log.i(DEFAULT_TAG, key + "=" + value);
    }
}
