/*
 * Backs a Weex element with a Lottie animation view that repeats forever and starts playing as
 * soon as its src is set.
 */
package com.mironor.weex.component;

import android.content.Context;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

/**
 * The "lottie" element: plays an animation file from the app's assets, looping.
 */
public class KwWxLottie extends WXComponent<LottieAnimationView> {
    public KwWxLottie(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    protected LottieAnimationView initComponentHostView(Context context) {
        LottieAnimationView view = new LottieAnimationView(context);
        // The repeat count is set before any animation is loaded, so every file later given
        // through src loops without further setup.
        view.setRepeatCount(LottieDrawable.INFINITE);
        return view;
    }

    @WXComponentProp(name = "src")
    public void setSrc(String src) {
        // setAnimation(String) loads the named file from the assets. A new src replaces the
        // current animation, and playAnimation starts it right away.
        getHostView().setAnimation(src);
        getHostView().playAnimation();
    }
}
