/* Stand-in for the Weex SDK (com.taobao.weex, not served): a plain renderer stand-in that lets the app's Weex code run. It runs no JavaScript. */
package com.taobao.weex.ui.component;

import android.content.Context;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.view.WXFrameLayout;

/** The "refresh" element of a list or scroller. */
public class WXRefresh extends WXComponent<WXFrameLayout> {
    public WXRefresh(WXSDKInstance instance, WXVContainer parent, String instanceId, boolean isLazy,
                     BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    public WXRefresh(WXSDKInstance instance, WXVContainer parent, boolean isLazy, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    protected WXFrameLayout initComponentHostView(Context context) {
        return new WXFrameLayout(context);
    }

    public void onPullingDown(float dy, int pullOutDistance, float viewHeight) {
    }
}
