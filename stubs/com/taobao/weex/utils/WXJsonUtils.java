/* Stand-in for the Weex SDK (com.taobao.weex, not served): a plain renderer stand-in that lets the app's Weex code run. It runs no JavaScript. */
package com.taobao.weex.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

public class WXJsonUtils {
    public static String fromObjectToJSONString(Object obj, boolean writeMapNullValue) {
        return writeMapNullValue ? JSON.toJSONString(obj, SerializerFeature.WriteMapNullValue) : JSON.toJSONString(obj);
    }
}
