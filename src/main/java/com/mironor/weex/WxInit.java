/*
 * Module initializer that keeps the application context in a static field. On the matching channel
 * it also starts the Weex library, prepares the JS bundle, calls BsPatch.b and queues an offline
 * runner on the network executor. getServicePair exposes a WeexServiceImpl under the WeexModule
 * class name.
 */
package com.mironor.weex;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.util.Pair;

import annotation.ModuleRegister;

import modules.ModuleInitializer;

import app.support.AppHolder;

import thread.ThreadUtils;

import com.mironor.weex.mod.WxLibraryModule;
import com.mironor.weex.mod.ass.VersionManager;
import com.mironor.weex.mod.offline.OfflineWxHandler;
import com.mironor.weex.mod.offline.WebOffLineRunner;

import me.ele.patch.BsPatch;

import service.WeexModule;

@ModuleRegister
public class WxInit extends ModuleInitializer {
    /**
     * Holds the application context, so it outlives any Activity; getInstance returns null until
     * init has run.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context context;

    @Override
    public void init(Context context) {
        WxInit.context = context.getApplicationContext();
        // Weex setup runs only for the "com.lordaren.atool" channel. getServicePair still registers the
        // service on other channels.
        if (!"com.lordaren.atool".equals(AppHolder.getChannel(context))) {
            return;
        }
        Context app = context.getApplicationContext();
        Log.e("wxinit","init");
        // The library is started only when the application context is an Application; the bundle,
        // patch and offline steps run either way.
        if (app instanceof Application) {
            WxLibraryModule.init((Application) app);
        }
        VersionManager.prepareJsBundle();
        BsPatch.b(app);
        ThreadUtils.execute(ThreadUtils.ExecutorType.NET, new WebOffLineRunner(new OfflineWxHandler()));
    }

    public static Context getInstance() {
        return context;
    }

    @Override
    public void initAfterAgreeProtocol(Context context) {
    }

    @Override
    public Pair<String, Object> getServicePair() {
        return new Pair<>(WeexModule.class.getName(), new WeexServiceImpl());
    }
}
