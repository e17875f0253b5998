/* Stand-in for the Weex SDK (com.taobao.weex, not served): a plain renderer stand-in that lets the app's Weex code run. It runs no JavaScript. */
package com.taobao.weex;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

/** Holds the init config and the component/module tables that pages look names up in. */
public class WXSDKEngine {
    private static Application sApplication;
    private static InitConfig sConfig;
    private static final Map<String, Class<?>> sComponents = new HashMap<>();
    private static final Map<String, Class<?>> sModules = new HashMap<>();

    public static void initialize(Application application, InitConfig config) {
        sApplication = application;
        sConfig = config;
    }

    public static boolean isInitialized() {
        return sConfig != null;
    }

    public static InitConfig getInitConfig() {
        return sConfig;
    }

    public static Application getApplication() {
        return sApplication;
    }

    public static boolean registerComponent(String type, Class<?> clazz) {
        if (type == null || clazz == null) {
            return false;
        }
        synchronized (sComponents) {
            sComponents.put(type, clazz);
        }
        return true;
    }

    public static boolean registerModule(String name, Class<?> clazz) {
        if (name == null || clazz == null) {
            return false;
        }
        synchronized (sModules) {
            sModules.put(name, clazz);
        }
        return true;
    }

    public static Class<?> getComponentClass(String type) {
        synchronized (sComponents) {
            return sComponents.get(type);
        }
    }

    public static Class<?> getModuleClass(String name) {
        synchronized (sModules) {
            return sModules.get(name);
        }
    }
}
