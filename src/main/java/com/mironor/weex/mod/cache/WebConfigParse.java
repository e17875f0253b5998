package com.mironor.weex.mod.cache;

import com.mironor.weex.mod.bean.WxConfigTotalBean;

import bridge2.Log2;

import json.JsonUtil;
import json.ModuleOptions;

public class WebConfigParse {
    public static final String TAG = "OfflineWxHandler";

    /**
     * Decodes the bytes with the platform default charset. Never returns null: a nonzero resCode
     * or any parse exception yields an empty bean, and the exception is swallowed.
     */
    public static WxConfigTotalBean parserWx(byte[] rawResData) {
        WxConfigTotalBean ret = new WxConfigTotalBean();
        try {
            String info = new String(rawResData);
            ModuleOptions options = JsonUtil.parse(info);
            int resCode = options.getInt("resCode");
            Log2.debug(TAG, info);
            if (resCode == 0) {
                ModuleOptions data = options.getObject("data");
                String jsVersion = data.getString("jsVersion");
                String path = data.getString("path");
                ret.setJsVersion(jsVersion);
                ret.setPath(path);
            }
        } catch (Exception e) {

        }

        return ret;
    }
}
