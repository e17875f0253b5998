package sdk;

import android.content.Context;

import app.ui.AppBootstrap;
import report.ReportSdk;
import report.ReportTaskManager;

/** Starts the report SDK once, then sends the events cached before it was ready. */
public class SdkInit {
    public interface InitCallback {
        void onResult(String appKey, String deviceId);
    }

    public static void init(Context context, InitCallback callback) {
        ReportSdk.init(context);
        ReportTaskManager.getInstance().flushPendingTasks();
        if (callback != null) {
            callback.onResult(ReportSdk.APP_ID, AppBootstrap.getDeviceId());
        }
    }
}
