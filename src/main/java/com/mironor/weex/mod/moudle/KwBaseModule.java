/*
 * Base module shared by the Weex JS bridge modules. It gives them helpers to fire stored JS event
 * callbacks, to keep one callback per event, and to read the hosting WxLoadFragment and the "pSrc"
 * source path. Both of those values come from the instance's user-track params. Subclasses use
 * createPsrcInfo and addPSrc to build source-tracking data for the pages they open.
 */
package com.mironor.weex.mod.moudle;

import android.text.TextUtils;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.SimpleJSCallback;
import com.taobao.weex.common.WXModule;
import com.mironor.weex.fragment.WxLoadFragment;

import java.util.List;

import org.json.JSONObject;

import report.ChannelHelper;
import report.ReportContext;

public class KwBaseModule extends WXModule {

    /**
     * Each callback id registered for the event gets a fresh SimpleJSCallback. Ids marked once are
     * invoked and released, while the others use invokeAndKeepAlive so JS can be called again.
     */
    public void callJsBack(String pEvent, Object pData) {
        List<String> callBacks = getEventCallbacks(pEvent);
        if (callBacks != null) {
            for (String callBackId : callBacks) {
                SimpleJSCallback callback = new SimpleJSCallback(mWXSDKInstance.getInstanceId(), callBackId);
                if (isOnce(callBackId)) {
                    callback.invoke(pData);
                } else {
                    callback.invokeAndKeepAlive(pData);
                }
            }
        }
    }

    /**
     * Clears the earlier listeners first, so each name holds at most one callback and a repeat
     * registration replaces the old one.
     */
    public void addNativeCallBack(String pName, String pCallbackId) {
        removeAllEventListeners(pName);
        addEventListener(pName, pCallbackId, null);
    }

    /**
     * Returns null when there is no instance, no params, or the "WxFragment" entry is not a
     * WxLoadFragment.
     */
    public WxLoadFragment getCurrentWxFragment() {
        WxLoadFragment wxLoadFragment = null;
        if (mWXSDKInstance != null && mWXSDKInstance.getUserTrackParams() != null) {
            Object fragmentObj = mWXSDKInstance.getUserTrackParams().get("WxFragment");
            if (fragmentObj instanceof WxLoadFragment) {
                wxLoadFragment = (WxLoadFragment) fragmentObj;
            }
        }
        return wxLoadFragment;
    }

    /**
     * Reads lcn, lcnIndex (defaulting to -1) and libPath from the JSON. Invalid JSON gives null
     * instead of an exception.
     */
    public ReportContext createPsrcInfo(String pJsonData) {
        ReportContext context = null;
        try {
            JSONObject jsonObject = new JSONObject(pJsonData);
            String sourceName = jsonObject.optString("lcn");
            int sourceIndex = jsonObject.optInt("lcnIndex", -1);
            String libSource = jsonObject.optString("libPath");
            context = ChannelHelper.create(libSource, sourceName, sourceIndex);
        } catch (Exception e) {

        }
        return context;
    }

    public String getPSrc() {
        String pSrc = "";
        if (mWXSDKInstance != null && mWXSDKInstance.getUserTrackParams() != null) {
            Object paramsObj = mWXSDKInstance.getUserTrackParams().get("pSrc");
            if (paramsObj instanceof String) {
                pSrc = (String) paramsObj;
            }
        }
        return pSrc;
    }

    /**
     * Appends the new source to the current one. For example, "A" and "B" give "A->B", an empty
     * current value with "B" gives "B", and both empty or null give "".
     */
    public String addPSrc(String pInitSrcInfo) {
        String orginSrc = getPSrc();
        if (TextUtils.isEmpty(orginSrc)) {
            if (pInitSrcInfo == null) {
                return "";
            } else {
                return pInitSrcInfo;
            }
        } else {
            if (TextUtils.isEmpty(pInitSrcInfo)) {
                return orginSrc;
            } else {
                return orginSrc + "->" + pInitSrcInfo;
            }
        }
    }

    /**
     * Fires only if JS registered this event on this module. Pass pRemove to make the callback
     * one-shot by clearing all listeners for the event afterwards.
     */
    public void fireNativeCallBack(String pEvent, Object pData, boolean pRemove) {
        if (mWXSDKInstance.checkModuleEventRegistered(pEvent, this)) {
            callJsBack(pEvent, pData);
            if (pRemove) {
                removeAllEventListeners(pEvent);
            }
        }
    }


}
