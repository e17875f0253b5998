package report;

import com.tencent.qqlive.module.videoreport.dtreport.api.IDTParamProvider;

import app.report.AppEnv;

/** Gives the report SDK the logged-in user of each event. */
public class ReportPageCallback implements IDTParamProvider {
    @Override
    public String getAccountId() {
        return AppEnv.getInstance().getLoginUid();
    }
}
