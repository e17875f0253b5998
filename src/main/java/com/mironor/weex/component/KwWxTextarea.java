/*
 * Turns the single-line input element into a multi-line one by adjusting the host view that the
 * parent class builds.
 */
package com.mironor.weex.component;

import android.content.Context;
import android.view.Gravity;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.view.WXEditText;

/**
 * The "textarea" element: a multi-line input.
 */
public class KwWxTextarea extends KwWxInput {
    public KwWxTextarea(WXSDKInstance instance, WXVContainer parent, boolean isLazy, BasicComponentData basicComponentData) {
        super(instance, parent, isLazy, basicComponentData);
    }

    @Override
    protected WXEditText initComponentHostView(Context context) {
        // The parent's setup runs first, so the input keeps its own configuration and only the two
        // settings below change.
        WXEditText editText = super.initComponentHostView(context);
        editText.setSingleLine(false);
        // Top-start gravity puts the first line in the upper corner of a tall box instead of its
        // vertical middle.
        editText.setGravity(Gravity.TOP | Gravity.START);
        return editText;
    }
}
