/*
 * Builds the maps and values that native code returns to Weex pages. Most result builders share
 * one shape of status, errorMsg and data, where a data string is parsed with fastjson and kept as
 * the raw string when parsing fails. The success and failure maps carry a status only. Other
 * helpers parse page init parameters into a bean, reduce the device network type to a few labels,
 * and assemble the common parameter map a page reads.
 */
package com.mironor.weex.mod.utils;

import app.player.PlayerFacade;
import prefs.SharedPrefUtil;

import android.os.Build;

import app.ui.AppBootstrap;
import app.ui.AppInfo;

import com.norravan.mod.receiver.network.NetworkStateUtil;
import com.taobao.weex.bridge.JSCallback;
import com.tencent.qmethod.pandoraex.monitor.DeviceInfoMonitor;
import com.mironor.weex.bean.WxPageInitParaBean;
import com.mironor.weex.mod.ass.WxConfig;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WxDataUtil {
    public static final String NET_UN_KNOW = "UNKNOWN";
    public static final String NET_4G = "4G";
    public static final String NET_MOBILE = "3G/4G";
    public static final String NET_2G = "2G";
    public static final String NET_3G = "3G";
    public static final String NET_WIFI = "WIFI";
    public static final String NET_NOT_USE = "NOT_REACHABLE";

    public static String playStateChange(boolean isPlaying) {
        return "";
    }

    public static void allPlaySongIndex(JSONObject jsonObject, String names) {
    }


    /** The login state for pages: {status, errorMsg, data:{isLogin, uid}}. */
    public static Map buildLoginDataInfoMap(int state, String strData) {
        // Login state is read from the player facade on each call; data stays a nested map, so it
        // reaches the page without a JSON round trip.
        Map<String, Object> user = new HashMap<>(2);
        user.put("isLogin", PlayerFacade.getInstance().isLoggedIn());
        user.put("uid", PlayerFacade.getInstance().getLoginUid());
        return buildNormalMapBackJsJson(state, strData, user);
    }


    /**
     * 同 buildNormalBackJsJson，额外带上 isCache 标记
     */
    public static Map buildHttpJsJson(int state, String errMsg, String data, int isCache) {
        // isCache is stored as passed; a string that is not a JSON object, such as an array or
        // plain text, falls back to the raw string.
        Map<String, Object> result = new HashMap<>(8);
        try {
            result.put("data", JSON.parseObject(data));
        } catch (Exception e) {
            result.put("data", data);
            e.printStackTrace();
        }
        result.put("isCache", isCache);
        result.put("status", state);
        result.put("errorMsg", errMsg);
        return result;
    }

    //返回  ->    协议的object是解析后的json，解析失败时为原String
    public static Map buildNormalBackJsJson(int state, String errMsg, String data) {
        Map<String, Object> result = new HashMap<>(8);
        try {
            // For example "{\"a\":1}" reaches the page as {a: 1}; any exception, not only a JSON
            // error, is caught and the input passes through unchanged.
            result.put("data", JSON.parseObject(data));
        } catch (Exception e) {
            result.put("data", data);
            e.printStackTrace();
        }
        result.put("status", state);
        result.put("errorMsg", errMsg);
        return result;
    }

    public static Map buildNormalMapBackJsJson(int state, String errMsg, Map<String, Object> data) {
        Map<String, Object> result = new HashMap<>(8);
        result.put("data", data);
        result.put("status", state);
        result.put("errorMsg", errMsg);
        return result;
    }

    //返回  ->    协议的object是String
    public static Map buildNormalBackJsStr(int state, String errMsg, String data) {
        Map<String, Object> result = new HashMap<>(8);
        result.put("data", data);
        result.put("status", state);
        result.put("errorMsg", errMsg);
        return result;
    }

    public static Map buildNormalSuccessJsJson() {
        // Carries only status 0, with no errorMsg or data keys, so pages must not expect those
        // fields on a plain success.
        Map<String, Object> result = new HashMap<>(8);
        result.put("status", 0);
        return result;
    }

    public static Map buildNormalFailedJsJson() {
        Map<String, Object> result = new HashMap<>(8);
        // Like the success map, the failure map holds only a status key.
        result.put("status", 9);
        return result;
    }


    public static WxPageInitParaBean buildWxInitInfo(String dataJson) {
        WxPageInitParaBean info = null;
        // A malformed string or an empty parse returns null; only JSONException is caught, so
        // other runtime errors still propagate.
        try {
            info = JSON.parseObject(dataJson, WxPageInitParaBean.class);
            if (info != null) {
                info.setPage(info.getPage());
            }
        } catch (JSONException e) {

        }
        return info;
    }

    public static WxPageInitParaBean buildWxErrorInfo(String page, boolean booNav) {
        WxPageInitParaBean info = new WxPageInitParaBean();
        info.setPage(page);
        info.setNavShow(booNav);
        return info;
    }


    //获取网络状态
    public static String wxNetWorkStr() {
        // Disconnected takes precedence over type. Otherwise the type name is matched
        // case-insensitively, so "wifi" gives WIFI, any of 2G, 3G or 4G collapses to the shared
        // 3G/4G label, and any other name, such as 5G, gives UNKNOWN.
        if (!NetworkStateUtil.isNetworkConnected()) {
            return NET_NOT_USE;
        }
        String netStr = NetworkStateUtil.getNetworkTypeName();
        if (NET_WIFI.equalsIgnoreCase(netStr)) {
            return NET_WIFI;
        } else if (NET_2G.equalsIgnoreCase(netStr) || NET_3G.equalsIgnoreCase(netStr) || NET_4G.equalsIgnoreCase(netStr)) {
            return NET_MOBILE;
        } else {
            return NET_UN_KNOW;
        }
    }


    public static void sendBindPhoneCallback(JSCallback callback, int code, String msg) {
        if (callback != null) {
            try {
                // code and msg go out as a JSON string that buildNormalBackJsJson parses back, so
                // the page receives data {code, msg} under status 0 whatever the code. putOpt
                // leaves msg out when it is null, and any exception means the callback is never
                // invoked.
                JSONObject obj = new JSONObject();
                obj.putOpt("code", code);
                obj.putOpt("msg", msg);
                callback.invoke(WxDataUtil.buildNormalBackJsJson(0, "", obj.toString()));
            } catch (Exception e) {
            }
        }
    }

    /**
     * 获取公共参数配置
     */
    public static Map<String, Object> getCommentConfig() {
        Map<String, Object> map = new HashMap<>();
        // The device id is added only once the stored protocol-dialog flag is true; before that
        // the key is absent rather than empty.
        boolean isSigned = SharedPrefUtil.getBoolean("", "key_protocol_dialog_is_showed",
                false
        );
        if (isSigned) {
            map.put("devid", AppBootstrap.getDeviceId());
        }

        map.put("platform", "android");
        // Read from prefs rather than the player facade, and 0 when no uid has been stored.
        map.put("uid", SharedPrefUtil.getLong("lr_lite_login", "login_uid", 0L));
        map.put("sid", "todo");
        map.put("uname", "todo");
        map.put("appuid", "todo");
        map.put("operator", "OTHER");
        map.put("source", AppInfo.SOURCE);
        map.put("ts_source", AppInfo.TS_SOURCE);
        map.put("devicetype", Build.MANUFACTURER);
        map.put("prod", AppInfo.PROD);
        map.put("brands", DeviceInfoMonitor.getModel());
        map.put("version", AppInfo.VERSION);
        // Sent as 1 or 0 rather than a boolean.
        map.put("isSandBox", AppBootstrap.isSandbox() ? 1 : 0);
        map.put("kweexVersion", WxConfig.getInstance().getAssertConfig().getVersion());
        map.put("skin", getSkinMap());
        map.put("examineMode", "todo");
        return map;
    }

    private static Map<String, Object> getSkinMap() {
        Map<String, Object> skin = new HashMap<>();
        skin.put("type", "theme");
        skin.put("navColorType", "white");
        skin.put("navColor", "#99262630");
        skin.put("lightColor", "#ffff6d3b");
        return skin;
    }
}
