package com.mironor.weex.mod.mediator;

import com.taobao.weex.WXSDKInstance;

/** Holds the Weex page instance that global events from the native side are sent to. */
public class MediatorDocker {
    private static final MediatorDocker INSTANCE = new MediatorDocker();
    private WXSDKInstance wxInstance;

    public static MediatorDocker getInstance() {
        return INSTANCE;
    }

    public WXSDKInstance getWxInstance() {
        return wxInstance;
    }

    public void setWxInstance(WXSDKInstance wxInstance) {
        this.wxInstance = wxInstance;
    }
}
