/* Stand-in for the Weex SDK (com.taobao.weex, not served): a plain renderer stand-in that lets the app's Weex code run. It runs no JavaScript. */
package com.taobao.weex;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/** Keeps the live instances by id and posts work to the UI thread. */
public class WXSDKManager {
    private static final WXSDKManager INSTANCE = new WXSDKManager();
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private final Map<String, WXSDKInstance> instances = new HashMap<>();

    public static WXSDKManager getInstance() {
        return INSTANCE;
    }

    public void postOnUiThread(Runnable runnable, long delayMillis) {
        uiHandler.postDelayed(runnable, delayMillis);
    }

    public synchronized WXSDKInstance getSDKInstance(String instanceId) {
        return instances.get(instanceId);
    }

    synchronized void addInstance(WXSDKInstance instance) {
        instances.put(instance.getInstanceId(), instance);
    }

    synchronized void removeInstance(WXSDKInstance instance) {
        instances.remove(instance.getInstanceId());
    }
}
