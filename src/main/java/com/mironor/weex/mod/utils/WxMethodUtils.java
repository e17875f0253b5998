/*
 * Forwards a named module method call to the Weex bridge under the given instance's id and returns
 * the bridge's result; the no-argument variant passes null args and options. The instance must be
 * non-null, since its id is read directly.
 */
package com.mironor.weex.mod.utils;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.WXBridgeManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class WxMethodUtils {

    public static Object callModuleMethod(WXSDKInstance instance, String module, String methodName, JSONArray modulesargs, JSONObject options) {
        String instanceId = instance.getInstanceId();
        return WXBridgeManager.getInstance().callNativeModule(instanceId,module,methodName,modulesargs,options);
    }

    public static Object callModuleMethodNoArgs(WXSDKInstance instance,String modules, String methodName) {
        return callModuleMethod(instance,modules,methodName,null,null);
    }


}
