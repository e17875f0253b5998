/*
 * Plugs APM into a module system: init installs the runtime and a crash handler, getServicePair
 * publishes an ApmService under ApmServiceApi's class name, and initAfterAgreeProtocol runs
 * ProtocolHelper once the privacy protocol is accepted.
 */
package com.dalnonia.apm;

import android.app.Application;
import android.content.Context;
import android.util.Pair;

import runtime.ApmRuntime;
import protocol.ProtocolHelper;
import annotation.ModuleRegister;
import modules.ModuleInitializer;
import crash.CrashHandler;
import api.ApmServiceApi;
import service.ApmService;

@ModuleRegister
public class ApmInit extends ModuleInitializer {
    @Override
    public void init(Context context) {
        // Any other kind of Context skips both the runtime install and the crash handler.
        if(context instanceof Application){
            ApmRuntime.install((Application) context);

            CrashHandler crashHandler = new CrashHandler();
            // This replaces the process-wide default handler for every thread without a handler of
            // its own.
            Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        }
    }

    @Override
    public Pair<String, Object> getServicePair() {
        return new Pair<>(ApmServiceApi.class.getName(),new ApmService());
    }

    @Override
    public void initAfterAgreeProtocol(Context context) {
        // 已同意隐私协议
        ProtocolHelper.init(context);
    }
}
