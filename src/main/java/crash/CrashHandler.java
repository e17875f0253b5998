package crash;

import android.os.Build;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

import runtime.ApmRuntime;

/**
 * Writes an uncaught exception to a crash report (apm/crash/crash-&lt;time&gt;.txt), then hands it to
 * the handler that was installed before, so the process still ends as usual.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler previous;

    /** Installed again (a new start), it hands on to the handler before the first one. */
    public CrashHandler() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        previous = current instanceof CrashHandler ? ((CrashHandler) current).previous : current;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        if (ApmRuntime.isReportEnabled()) {
            File dir = ApmRuntime.getCrashDir();
            if (dir.isDirectory() || dir.mkdirs()) {
                try (PrintWriter out = new PrintWriter(new FileWriter(new File(dir, "crash-" + System.currentTimeMillis() + ".txt")))) {
                    out.println("thread: " + thread.getName());
                    out.println("device: " + Build.MODEL + " sdk " + Build.VERSION.SDK_INT);
                    throwable.printStackTrace(out);
                } catch (Exception ignored) {
                }
            }
        }
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
