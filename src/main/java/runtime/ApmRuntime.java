package runtime;

import android.app.Application;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The APM runtime: holds the application and the folder crash reports go to. Reports are kept only
 * once the user accepted the privacy protocol (protocol.ProtocolHelper.init).
 */
public class ApmRuntime {
    private static Application application;
    private static volatile boolean protocolAccepted;

    /** A new process: nothing is reported until the protocol is accepted again. */
    public static void install(Application app) {
        application = app;
        protocolAccepted = false;
    }

    public static void setProtocolAccepted(boolean accepted) {
        protocolAccepted = accepted;
    }

    public static boolean isReportEnabled() {
        return application != null && protocolAccepted;
    }

    public static File getCrashDir() {
        return application == null ? null : new File(application.getFilesDir(), "apm/crash");
    }

    public static List<File> listCrashReports() {
        File dir = getCrashDir();
        File[] files = dir == null ? null : dir.listFiles();
        List<File> list = files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
        list.sort((a, b) -> a.getName().compareTo(b.getName()));
        return list;
    }
}
