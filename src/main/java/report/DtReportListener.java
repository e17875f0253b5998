package report;

import android.util.Log;

import com.tencent.qqlive.module.videoreport.dtreport.api.IDTReport;

import java.util.Map;

import app.report.AppEnv;

/** Logs each event the report SDK sends, in debug builds. */
public class DtReportListener implements IDTReport {
    @Override
    public void report(String eventId, Map<String, String> params) {
        if (AppEnv.getInstance().isDebug()) {
            Log.d(ReportSdk.LOG_TAG, eventId + " " + params);
        }
    }
}
