package com.tencent.qqlive.module.videoreport.dtreport;

import com.tencent.qqlive.module.videoreport.dtreport.api.IDTParamProvider;
import com.tencent.qqlive.module.videoreport.dtreport.api.IDTReport;

/** Stand-in for the maker's reporting SDK configuration (stubs/, see README). */
public class DTReportComponent {
    public IDTParamProvider paramProvider;
    public IDTReport dtReport;
    public boolean debug;

    public static Builder builder(IDTParamProvider provider) {
        Builder b = new Builder();
        b.component.paramProvider = provider;
        return b;
    }

    public static class Builder {
        final DTReportComponent component = new DTReportComponent();

        public Builder enableDebug(boolean debug) {
            component.debug = debug;
            return this;
        }

        /**
         * This setter, like each one below that only returns this, ignores its argument, while the
         * SDK's builder keeps each such setting in the component it builds.
         */
        public Builder elementFormatMode(int mode) {
            return this;
        }

        public Builder enablePageLink(boolean enable) {
            return this;
        }

        public Builder enableToast(boolean enable) {
            return this;
        }

        public Builder independentPageOut(boolean independent) {
            return this;
        }

        public Builder dtReport(IDTReport report) {
            component.dtReport = report;
            return this;
        }

        public Builder audioTimeReportHeartBeatInterval(int seconds) {
            return this;
        }

        public Builder audioTimePinInterval(int seconds) {
            return this;
        }

        public Builder appTimeReportHeartBeatInterval(int seconds) {
            return this;
        }

        public Builder appTimeReportTimePinInterval(int seconds) {
            return this;
        }

        public Builder audioEventPolicy(int policy) {
            return this;
        }

        public DTReportComponent build() {
            return component;
        }
    }
}
