package com.tencent.qmethod.pandoraex.api;

/** Stand-in for the maker's privacy-monitor SDK (stubs/, see README): one checked system API call. */
public class ReportStrategy {
    public final String module;
    public final String systemApi;
    public final String scene;
    public final String strategy;

    public ReportStrategy(String module, String systemApi, String scene, String strategy) {
        this.module = module;
        this.systemApi = systemApi;
        this.scene = scene;
        this.strategy = strategy;
    }

    @Override
    public String toString() {
        return "module[" + module + "] systemApi[" + systemApi + "] scene[" + scene + "] strategy[" + strategy + "]";
    }
}
