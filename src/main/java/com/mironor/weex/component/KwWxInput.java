/*
 * Adds a script-callable setText to the stock text input, letting script replace the field's
 * contents directly on its edit view.
 */
package com.mironor.weex.component;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXInput;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.view.WXEditText;

public class KwWxInput extends WXInput {

    /**
     * @param instance
     * @param parent
     * @param isLazy
     * @deprecated
     */
    @Deprecated
    public KwWxInput(WXSDKInstance instance, WXVContainer parent, String instanceId, boolean isLazy, BasicComponentData basicComponentData) {
        // The instanceId argument is dropped; the call goes on to the non-deprecated constructor.
        this(instance, parent, isLazy,basicComponentData);
    }
    public KwWxInput(WXSDKInstance instance, WXVContainer parent,  boolean isLazy, BasicComponentData basicComponentData) {
        super(instance, parent,  isLazy, basicComponentData);
    }

    @JSMethod
    public void setText(String text) {
        // Before the host view exists getHostView returns null and the call does nothing; once it
        // exists, the cast expects a WXEditText host.
        WXEditText editText = (WXEditText) getHostView();
        if (editText != null) {
            editText.setText(text);
        }
    }
}
