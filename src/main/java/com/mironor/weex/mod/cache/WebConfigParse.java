/*
 * Turns a raw JSON reply into a WxConfigTotalBean, copying data.jsVersion and data.path only when
 * resCode is 0. Every failure is swallowed, so callers always get a bean back.
 */
package com.mironor.weex.mod.cache;

import com.mironor.weex.mod.bean.WxConfigTotalBean;

import bridge2.Log2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class WebConfigParse {
    public static final String TAG = "OfflineWxHandler";

    public static WxConfigTotalBean parserWx(byte[] rawResData) {
        WxConfigTotalBean ret = new WxConfigTotalBean();
        try {
            String info = new String(rawResData);
            JSONObject options = JSON.parseObject(info);
            int resCode = options.getIntValue("resCode");
            Log2.d(TAG, info);
            // A missing resCode reads as 0 through getIntValue, so a reply without it is still
            // treated as success.
            if (resCode == 0) {
                JSONObject data = options.getJSONObject("data");
                String jsVersion = data.getString("jsVersion");
                String path = data.getString("path");
                ret.setJsVersion(jsVersion);
                ret.setPath(path);
            }
        } catch (Exception e) {

        }

        // On a non-zero code or any exception, including null input or a missing data object, both
        // fields stay null.
        return ret;
    }
}
