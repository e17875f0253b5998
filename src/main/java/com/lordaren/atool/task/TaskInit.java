package com.lordaren.atool.task;

import android.content.Context;
import android.util.Pair;

import annotation.ModuleRegister;
import app.task.TaskIndexFragmentProvider;
import modules.ModuleInitializer;

/**
 * The task module's start entry: it offers the task hall's page factory (looked up by the
 * /task/index link) and needs no start-up work.
 */
@ModuleRegister
public class TaskInit extends ModuleInitializer {
    @Override
    public void init(Context context) {
    }

    @Override
    public void initAfterAgreeProtocol(Context context) {
    }

    @Override
    public Pair<String, Object> getServicePair() {
        return new Pair<>(TaskIndexFragmentProvider.class.getName(), new TaskIndexFragmentProvider());
    }
}
