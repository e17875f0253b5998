/*
 * Static logging helper that writes to Android Log under a single tag, gated by a synchronized
 * logEnabled flag that stays off until setLogEnabled(true). buildLogMessage can prefix the message
 * with the calling code's file, line and method, found by scanning the current stack trace. It
 * formats the message with String.format when arguments are given, and hands the final text to
 * remoteLogger if one is set. Location prefixes are on by default.
 */
package app.fenbedor;

import android.util.Log;

import java.util.Locale;

import app.logging.EvroniaCallback;

public class FenbeDor {
    /**
     * Defaults to false. It is read through the synchronized isLogEnabled.
     */
    public static boolean logEnabled;
    public static boolean locationEnabled = true;
    /**
     * When non-null, it receives each message that buildLogMessage builds, with or without the
     * location prefix.
     */
    public static EvroniaCallback remoteLogger = null;

    /**
     * Scans from index 5 for the first frame of callerClass and returns the index of the next
     * frame, which is the code that called into that class; returns -1 if there is no match. For
     * Log, a frame followed by another Log frame is skipped, so the returned index lands past the
     * whole run of Log frames.
     */
    public static int findCallerIndex(StackTraceElement[] trace, Class<?> callerClass) {
        // the first frames belong to the stack trace call and the logging helpers
        int initOffset = 5;
        for (int i = initOffset; i < trace.length; ++i) {
            StackTraceElement element = trace[i];
            String className = element.getClassName();
            // The check i < trace.length - 1 keeps the trace[i + 1] lookup in bounds.
            if (callerClass.equals(Log.class) && i < trace.length - 1 && trace[i + 1].getClassName().equals(Log.class.getName())) {
                continue;
            }
            if (className.equals(callerClass.getName())) {
                return i + 1;
            }
        }
        return -1;
    }

    public static String buildLogMessage(final String msg, final Object... args) {
        StringBuilder ret = new StringBuilder();

        // prefix "(File:line)method " of the calling code
        if (isLocationEnabled()) {
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            int callIndex = findCallerIndex(stackTrace, FenbeDor.class);
            // If no FenbeDor frame is found past the offset, the caller is taken as the frame just
            // after Log instead.
            if (callIndex == -1) {
                callIndex = findCallerIndex(stackTrace, Log.class);
            }

            StackTraceElement trace = (callIndex != -1) ? stackTrace[callIndex] : null;
            if (trace != null) {
                String fileName = trace.getFileName();
                String callerClass = fileName != null ? fileName : "";
                String methodName = trace.getMethodName();
                // A method name with at least two '$' is cut to the text between the first two, so
                // a$b$c becomes b. A name with one '$' or none has equal first and last indices
                // and is kept as it is.
                int firstDollar = methodName.indexOf("$");
                if (firstDollar != methodName.lastIndexOf("$")) {
                    methodName = methodName.substring(firstDollar + 1, methodName.indexOf("$", firstDollar + 1));
                }
                int lineNum = trace.getLineNumber();
                ret.append("(").append(callerClass).append(":").append(lineNum).append(")").append(methodName).append(" ");
            }
        }

        // A null msg is replaced by fixed text. args are formatted only when present, using
        // Locale.US so that numbers ignore the device locale.
        if (msg == null) {
            ret.append("msg is null");
        } else if (args == null || args.length == 0) {
            ret.append(msg);
        } else {
            ret.append(String.format(Locale.US, msg, args));
        }
        if (remoteLogger != null) {
            remoteLogger.onLog(ret.toString());
        }
        return ret.toString();
    }

    public static synchronized boolean isLogEnabled() {
        return logEnabled;
    }

    public static void logError(String tag, String msg, Object... args) {
        if (!isLogEnabled()) {
            return;
        }
        // The tag is folded into the message text, while the Android log tag stays fixed.
        Log.e("evronia", buildLogMessage("Evronia-Core-Error: " + tag + " " + msg, args));
    }

    public static void logInfo(String tag, String msg, Object... args) {
        if (!isLogEnabled()) {
            return;
        }
        Log.i("evronia", buildLogMessage("Evronia-Core-Info: " + tag + " " + msg, args));
    }

    public static void logThrowable(Throwable tr) {
        if (tr == null) {
            return;
        }
        // The stack trace is printed only when logging is enabled; otherwise nothing is output.
        if (isLogEnabled()) {
            tr.printStackTrace();
        } else {
            tr.getMessage();
        }
    }

    public static synchronized void setLocationEnabled(boolean enabled) {
        locationEnabled = enabled;
    }

    public static synchronized void setLogEnabled(boolean enabled) {
        // The change itself is written to Log regardless of the flag, including when logging is
        // being turned off.
        Log.i("evronia", "evronia logAble: " + enabled);
        logEnabled = enabled;
    }

    public static synchronized boolean isLocationEnabled() {
        return locationEnabled;
    }

}
