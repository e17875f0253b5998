/*
 * Answers ApmServiceApi's crash-report request with the APM runtime's report files, sorted by
 * name.
 */
package service;

import java.io.File;
import java.util.List;

import api.ApmServiceApi;
import runtime.ApmRuntime;

public class ApmService implements ApmServiceApi {
    @Override
    public List<File> getCrashReports() {
        return ApmRuntime.listCrashReports();
    }
}
