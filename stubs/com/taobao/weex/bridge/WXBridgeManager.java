/* Stand-in for the Weex SDK (com.taobao.weex, not served): a plain renderer stand-in that lets the app's Weex code run. It runs no JavaScript. */
package com.taobao.weex.bridge;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import java.lang.reflect.Method;

/** Calls a registered module's @JSMethod by name, the way a page's call reaches native code. */
public class WXBridgeManager {
    private static final WXBridgeManager INSTANCE = new WXBridgeManager();

    public static WXBridgeManager getInstance() {
        return INSTANCE;
    }

    public Object callNativeModule(String instanceId, String module, String method, JSONArray arguments,
                                   JSONObject options) {
        WXSDKInstance instance = WXSDKManager.getInstance().getSDKInstance(instanceId);
        if (instance == null) {
            return null;
        }
        try {
            WXModule target = instance.getModule(module);
            if (target == null) {
                return null;
            }
            for (Method m : target.getClass().getMethods()) {
                if (!m.getName().equals(method) || m.getAnnotation(JSMethod.class) == null) {
                    continue;
                }
                Class<?>[] types = m.getParameterTypes();
                Object[] values = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    Object arg = arguments != null && i < arguments.size() ? arguments.get(i) : null;
                    values[i] = convert(instanceId, types[i], arg);
                }
                return m.invoke(target, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static Object convert(String instanceId, Class<?> type, Object arg) {
        if (type == JSCallback.class) {
            return arg == null ? null : new SimpleJSCallback(instanceId, String.valueOf(arg));
        }
        if (type == String.class) {
            return arg == null || arg instanceof String ? arg : JSON.toJSONString(arg);
        }
        if (arg instanceof String && !type.isPrimitive() && type != Object.class) {
            return JSON.parseObject((String) arg, type);
        }
        if (arg == null && type.isPrimitive()) {
            return type == boolean.class ? Boolean.FALSE : JSON.parseObject("0", type);
        }
        return arg == null ? null : JSON.parseObject(JSON.toJSONString(arg), type);
    }

    /** Hands a value to a page's callback; kept on the instance as the callback's last value. */
    public void callbackJavascript(String instanceId, String callback, Object data, boolean keepAlive) {
        WXSDKInstance instance = WXSDKManager.getInstance().getSDKInstance(instanceId);
        if (instance != null) {
            // Weex sends the value to the page's JavaScript callback. This stub only stores it,
            // replacing any earlier value for the same id, and ignores keepAlive.
            instance.getCallbackResults().put(callback, data);
        }
    }
}
