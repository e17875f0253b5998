package stats;

import android.content.Context;

import logapi.LogServiceApi;
import service.ServiceLocator;

/** Starts analytics through the registered log service (the report SDK starts once). */
public class StatsHelper {
    public static void start(Context context) {
        LogServiceApi log = (LogServiceApi) ServiceLocator.getInstance().getService(LogServiceApi.class.getName());
        if (log != null) {
            log.init(context, result -> {
            });
        }
    }
}
