/*
 * Declares a Weex container element whose host view is a FrameLayout. It adds nothing to the base
 * container beyond its constructor.
 */
package com.mironor.weex.component;

import android.widget.FrameLayout;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXVContainer;

/**
 * The "slider" element: a container of the pages' slides.
 */
public class KwWxSlider extends WXVContainer<FrameLayout> {
    public KwWxSlider(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }
}
