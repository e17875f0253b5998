/* Stand-in for the Weex SDK (com.taobao.weex, not served): a plain renderer stand-in that lets the app's Weex code run. It runs no JavaScript. */
package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Base of the modules pages call; keeps the JS callbacks registered per event. */
public abstract class WXModule {
    public WXSDKInstance mWXSDKInstance;
    private final Map<String, List<String>> mEvents = new HashMap<>();
    private final Set<String> mOnce = new HashSet<>();

    public void addEventListener(String eventName, String callback, Map<String, Object> options) {
        List<String> list = mEvents.get(eventName);
        if (list == null) {
            list = new ArrayList<>();
            mEvents.put(eventName, list);
        }
        list.add(callback);
        if (options != null && Boolean.TRUE.equals(options.get("once"))) {
            mOnce.add(callback);
        }
    }

    public void removeAllEventListeners(String eventName) {
        List<String> list = mEvents.remove(eventName);
        if (list != null) {
            mOnce.removeAll(list);
        }
    }

    public List<String> getEventCallbacks(String eventName) {
        List<String> list = mEvents.get(eventName);
        return list == null ? new ArrayList<>() : list;
    }

    public boolean isOnce(String callback) {
        return mOnce.contains(callback);
    }

    public void onActivityDestroy() {
    }
}
