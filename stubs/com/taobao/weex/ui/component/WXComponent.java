/* Stand-in for the Weex SDK (com.taobao.weex, not served): a plain renderer stand-in that lets the app's Weex code run. It runs no JavaScript. */
package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

import java.lang.reflect.Method;
import java.util.Map;

/** A page element backed by a native host view; attributes reach @WXComponentProp setters. */
public abstract class WXComponent<T extends View> {
    private final WXSDKInstance mInstance;
    private final WXVContainer mParent;
    private final BasicComponentData mData;
    private T mHost;
    private String mDisplay;

    public WXComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        mInstance = instance;
        mParent = parent;
        mData = basicComponentData;
    }

    protected abstract T initComponentHostView(Context context);

    public T getHostView() {
        if (mHost == null && mInstance != null && mInstance.getContext() != null) {
            mHost = initComponentHostView(mInstance.getContext());
        }
        return mHost;
    }

    public WXSDKInstance getInstance() {
        return mInstance;
    }

    public WXVContainer getParent() {
        return mParent;
    }

    public String getRef() {
        return mData == null ? null : mData.mRef;
    }

    public void setDisplay(String display) {
        mDisplay = display;
        T host = getHostView();
        if (host != null) {
            host.setVisibility("none".equals(display) || "hide".equals(display) ? View.GONE : View.VISIBLE);
        }
    }

    /** Sets an attribute (on the created host view) through the setter bound to its name; false when none is bound. */
    public boolean updateProperty(String name, Object value) {
        getHostView();
        for (Method m : getClass().getMethods()) {
            WXComponentProp prop = m.getAnnotation(WXComponentProp.class);
            if (prop != null && prop.name().equals(name) && m.getParameterTypes().length == 1) {
                try {
                    m.invoke(this, value == null ? null : String.valueOf(value));
                    return true;
                } catch (ReflectiveOperationException e) {
                    return false;
                }
            }
        }
        return false;
    }

    /** Sends an event to the page; recorded on the instance as "event:ref". */
    public void fireEvent(String type, Map<String, Object> params) {
        if (mInstance != null) {
            mInstance.getFiredGlobalEvents().add(type + ":" + getRef());
        }
    }
}
