package api;

import java.io.File;
import java.util.List;

/**
 * The APM module's service (registered by ApmInit): the crash reports it captured.
 */
public interface ApmServiceApi {
    List<File> getCrashReports();
}
