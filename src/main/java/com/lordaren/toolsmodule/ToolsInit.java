/*
 * Module initializer, registered through @ModuleRegister, for the tools module. init runs its body
 * at most once per process through a static flag and sets up ShareProvider only when AppHolder is
 * already initialized. getServicePair registers a WebBridge under ThirdPartyModule's class name
 * for service lookup. The X5 browser core is set up only in initAfterAgreeProtocol.
 */
package com.lordaren.toolsmodule;

import android.content.Context;
import android.util.Pair;

import annotation.ModuleRegister;

import modules.ModuleInitializer;

import com.tencent.smtt.sdk.QbSdk;

import java.util.HashMap;

import app.support.AppHolder;
import share.ShareProvider;
import thirdparty.ThirdPartyModule;
import webbridge.picker.WebBridge;

@ModuleRegister
public class ToolsInit extends ModuleInitializer {

    /**
     * Static, so it stays true across all instances; it is set even when ShareProvider was
     * skipped, so a later call does not retry it.
     */
    private static boolean isInit = false;

    private void initX5(Context context) {
        // Both callbacks are empty; the result of core and view setup is not used.
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean arg0) {

            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        HashMap<String, Object> map = new HashMap<>();
        // The settings map is passed to QbSdk before initX5Environment starts the core load.
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);
        QbSdk.initX5Environment(context, cb);
    }

    @Override
    public void init(final Context context) {
        if (!isInit && context != null) {
            if (AppHolder.isInited()) {
                ShareProvider.getInstance().init();
            }
            isInit = true;
        }
    }

    @Override
    public Pair<String, Object> getServicePair() {
        // The key is ThirdPartyModule's class name, the same key OuterDispatchRouter uses to fetch
        // this service.
        return new Pair<String, Object>(ThirdPartyModule.class.getName(), new WebBridge());
    }

    @Override
    public void initAfterAgreeProtocol(Context context) {
        initX5(context);
    }
}
