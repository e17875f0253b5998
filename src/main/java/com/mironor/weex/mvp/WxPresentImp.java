/*
 * Presenter for the Weex fragment view that only stores the Weex SDK instance it is given; its
 * lifecycle hooks do nothing.
 */
package com.mironor.weex.mvp;

import com.taobao.weex.WXSDKInstance;
import com.mironor.weex.IWeexUpdateObserver;

public class WxPresentImp extends MvpBasePresenter<WxContract.WxFragmentView> implements WxContract.WxPresent {

    public WXSDKInstance mInstance;

    public WxPresentImp(WxContract.WxFragmentView baseView) {
        // Registers itself on the view so the view can reach this presenter; the no-argument
        // constructor skips that link.
        baseView.setPresenter(this);

    }

    public WxPresentImp() {
    }




    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void setWxInstance(WXSDKInstance instance) {
        mInstance = instance;
    }

    private void buildPlayStateChange(int status, boolean playing) {
    }


    private IWeexUpdateObserver iWeexUpdateObserver = new IWeexUpdateObserver() {
        @Override
        public void onWxUpdate() {
        }
    };

}
