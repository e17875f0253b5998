/*
 * Lazily creates one shared holder for the asset version config, read once on first access and
 * returned unchanged afterwards. The volatile field with double-checked locking makes concurrent
 * first calls build only one instance.
 */
package com.mironor.weex.mod.ass;

import com.mironor.weex.mod.bean.WxAssertConfig;

public class WxConfig {

    private static volatile WxConfig mInstance;
    private WxAssertConfig config;

    private WxConfig() {
        config = AssetsUtil.getAssetsVersionInfo();
    }

    public static WxConfig getInstance() {
        if (null == mInstance) {
            synchronized (WxConfig.class) {
                if (null == mInstance) {
                    mInstance = new WxConfig();
                }
            }
        }

        return mInstance;
    }

    public WxAssertConfig getAssertConfig() {

        return config;
    }


}
