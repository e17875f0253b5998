/*
 * Weex login module. onLogin runs a one-shot "login_success" callback that JS registered on this
 * module, and getUserInfo returns a user-info map from WxDataUtil. The other methods take their
 * bridge arguments but have no body.
 */
package com.mironor.weex.mod.moudle;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.mironor.weex.mod.utils.WxDataUtil;

public class KwWxLoginModule extends KwBaseModule {

    /**
     * Fires and then clears the listeners, so each registration is notified at most once.
     */
    @JSMethod(uiThread = false)
    public void onLogin() {
        if (mWXSDKInstance.checkModuleEventRegistered("login_success", this)) {
            callJsBack("login_success", null);
            removeAllEventListeners("login_success");
        }
    }

    @JSMethod
    public void login(String pPSrc, String pCaller) {
        // nothing to do
    }

    @JSMethod
    public void logOut() {
        // nothing to do
    }

    @JSMethod
    public void getUserInfo(JSCallback pCallBack) {
        // 返回用户信息
        if (pCallBack != null) {
            // Always answers with buildLoginDataInfoMap(0, "") whatever the login state, and does
            // nothing when no callback is given.
            pCallBack.invoke(WxDataUtil.buildLoginDataInfoMap(0, ""));
        }
    }

    @JSMethod
    public void bindPhoneNum(JSCallback pCallBack){
        //nothing to do
    }
}
