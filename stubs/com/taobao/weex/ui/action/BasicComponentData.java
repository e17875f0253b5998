/* Stand-in for the Weex SDK (com.taobao.weex, not served): a plain renderer stand-in that lets the app's Weex code run. It runs no JavaScript. */
package com.taobao.weex.ui.action;

import java.util.Map;

/** A component's ref, type and first attributes. */
public class BasicComponentData {
    public String mRef;
    public String mComponentType;
    public String mParentRef;
    private final Map<String, Object> mAttributes;

    public BasicComponentData(String ref, String componentType, String parentRef, Map<String, Object> attributes) {
        mRef = ref;
        mComponentType = componentType;
        mParentRef = parentRef;
        mAttributes = attributes;
    }

    public Map<String, Object> getAttrs() {
        return mAttributes;
    }
}
