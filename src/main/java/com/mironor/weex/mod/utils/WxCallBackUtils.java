/*
 * Turns results into Weex callback payloads and global events: the callback helpers hand
 * WxDataUtil's status maps to a JSCallback, and the event helpers fire a named global event on a
 * Weex instance with a small argument map. A null callback or instance makes each call a no-op.
 */
package com.mironor.weex.mod.utils;

import android.text.TextUtils;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;
import java.util.Map;

public class WxCallBackUtils {


    public static void callBackCallSuccessOneTime(JSCallback jsCallback) {
        if (jsCallback != null) {
            jsCallback.invoke(WxDataUtil.buildNormalSuccessJsJson());
        }
    }

    /**
     * 触发全局事件 name；data 为空时不带参数，否则以 type=data 作为参数
     */
    public static void globalLifeCallBack(WXSDKInstance instance, String name ,String data) {
        if (instance == null) {
            return;
        }
        if (TextUtils.isEmpty(data)) {
            // Empty or null data fires the event with no argument map; for data "resume" the page
            // gets {type: "resume"}.
            instance.fireGlobalEventCallback(name, null);
        } else {
            Map<String, Object> eventMap = new HashMap();
            eventMap.put("type", data);
            instance.fireGlobalEventCallback(name, eventMap);
        }
    }


    public static void globalLifeCallBack(WXSDKInstance instance, String name ,int data) {
        if (instance == null) {
            return;
        }
        Map<String, Object> eventMap = new HashMap();
        eventMap.put("index", data);
        instance.fireGlobalEventCallback(name, eventMap);
    }

    public static void openCallBackOneTime(JSCallback jsCallback, String strData) {
        if (TextUtils.isEmpty(strData)) {
            // Empty data sends just {status: 0}; otherwise data is parsed as JSON, or sent as the
            // raw string if parsing fails.
            callBackCallSuccessOneTime(jsCallback);
        } else {
            if (jsCallback != null) {
                jsCallback.invoke(WxDataUtil.buildNormalBackJsJson(0, "", strData));
            }
        }
    }

}
