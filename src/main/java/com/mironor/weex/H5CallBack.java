/*
 * Adapts a Weex JSCallback to WeexModule.WeexCallback: both invoke and invokeAndKeepAlive turn
 * data into a JSON string with WXJsonUtils and pass it to onCallback, together with the callback
 * string given at construction. Nothing is sent when no WeexCallback was supplied.
 */
package com.mironor.weex;

import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.utils.WXJsonUtils;

import service.WeexModule;

public class H5CallBack implements JSCallback {
    private String callback;
    private WeexModule.WeexCallback invokeMethodCallback;

    public H5CallBack(String callback, WeexModule.WeexCallback invokeMethodCallback) {
        this.callback = callback;
        this.invokeMethodCallback = invokeMethodCallback;
    }

    @Override
    public void invoke(Object data) {
        if (invokeMethodCallback != null){
            invokeMethodCallback.onCallback(callback, WXJsonUtils.fromObjectToJSONString(data,true));
        }
    }

    @Override
    public void invokeAndKeepAlive(Object data) {
        if (invokeMethodCallback != null){
            invokeMethodCallback.onCallback(callback, WXJsonUtils.fromObjectToJSONString(data,true));
        }
    }

}
