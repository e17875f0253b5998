package com.lordaren.atool.task;

import android.content.Context;
import android.util.Pair;

import annotation.ModuleRegister;
import modules.ModuleInitializer;

/**
 * The task module's start entry. It offers no service that other modules look up and needs no
 * start-up work.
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
        return null;
    }
}
