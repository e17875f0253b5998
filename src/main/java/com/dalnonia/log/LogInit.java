package com.dalnonia.log;

import android.content.Context;
import android.util.Pair;

import annotation.ModuleRegister;
import app.report.AudioReporter;
import logapi.LogServiceApi;
import modules.ModuleInitializer;

/** The log module: registers the analytics service and starts it once the user has agreed. */
@ModuleRegister
public class LogInit extends ModuleInitializer {
    private final AudioReporter reporter = new AudioReporter();

    @Override
    public void init(Context context) {
    }

    @Override
    public void initAfterAgreeProtocol(Context context) {
        reporter.init(context, result -> {
        });
    }

    @Override
    public Pair<String, Object> getServicePair() {
        return new Pair<>(LogServiceApi.class.getName(), reporter);
    }
}
