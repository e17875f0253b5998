/*
 * Pairs the Weex fragment view, which can refresh from page init parameters and react to a package
 * update, with a presenter that is handed the Weex SDK instance.
 */
package com.mironor.weex.mvp;

import com.taobao.weex.WXSDKInstance;
import com.mironor.weex.bean.WxPageInitParaBean;
import com.mironor.weex.fragment.BaseView;

public class WxContract {
    public interface WxFragmentView extends BaseView<WxPresent> {

        void refresh(WxPageInitParaBean paraInfo);

        void packUpdate();
    }

    public interface WxPresent extends IPresenter {
        //设置WxSdkInstance
        void setWxInstance(WXSDKInstance instance);

    }
}
