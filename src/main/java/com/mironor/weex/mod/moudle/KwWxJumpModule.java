/*
 * Weex navigation module. It pops or goes back through AppNavigator, routes scheme URLs through
 * SchemeRouter, opens or refreshes Weex pages through WxJump and the current WxLoadFragment, and
 * starts "kwapp" intents. Source-tracking info from createPsrcInfo goes with each page opened or
 * refreshed. Callbacks report success once, and some error paths return without calling back.
 */
package com.mironor.weex.mod.moudle;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.mironor.weex.WeexConstant;
import com.mironor.weex.bean.WxPageInitParaBean;
import com.mironor.weex.fragment.WxLoadFragment;
import com.mironor.weex.mod.bean.WebFragmentInitParam;
import com.mironor.weex.mod.utils.WxCallBackUtils;
import com.mironor.weex.mod.utils.WxDataUtil;
import com.mironor.weex.utils.WxJump;

import navigation.AppNavigator;

import java.util.Map;

import org.json.JSONObject;

import scheme.SchemeRouter;

import app.support.AppHolder;

import com.alibaba.fastjson.JSON;

import report.ReportContext;

public class KwWxJumpModule extends KwBaseModule {

    /**
     * With intercept set and a current fragment, the fragment's own back handling runs instead of
     * any navigation.
     */
    @JSMethod
    public void back(String pParams, JSCallback pCallback) {
        int backLength = 0;
        boolean backIntercept = false;
        try {
            JSONObject jsonObject = new JSONObject(pParams);
            backLength = jsonObject.optInt("length");
            backIntercept = jsonObject.optBoolean("intercept");
        } catch (Exception e) {

        }
        if (backIntercept) {
            WxLoadFragment currentFragment = getCurrentWxFragment();
            if (currentFragment != null) {
                currentFragment.back();
                return;
            }
        }
        if (backLength == 1) {
            AppNavigator.getInstance().back();
        } else {
            // The target is counted from WeexConstant.WxFragmentNum. For example, with 3 pages
            // open, a length of 2 pops to WX_TAG+"1" with false, a length of 3 pops to WX_TAG+"1"
            // with true, and a length greater than 3 goes back once. A missing length reads as 0.
            int wxNum = WeexConstant.WxFragmentNum - backLength;
            if (wxNum > 0) {
                AppNavigator.getInstance().popTo(WeexConstant.WX_TAG + wxNum, false);
            } else if (wxNum == 0) {
                AppNavigator.getInstance().popTo(WeexConstant.WX_TAG + "1", true);
            } else {
                AppNavigator.getInstance().back();
            }
        }
    }

    /**
     * The router result code 200 maps to the success payload and anything else to the failure
     * payload. Invalid JSON skips the callback.
     */
    @JSMethod
    public void jumpRouter(String pParams, JSCallback pCallback) {
        try {
            JSONObject jsonObject = new JSONObject(pParams);
            String url = jsonObject.optString("url");
            SchemeRouter.createRequest(url)
                    .dispatch(result -> {
                        Map paramsMap;
                        if (result.code == 200) {
                            paramsMap = WxDataUtil.buildNormalSuccessJsJson();
                        } else {
                            paramsMap = WxDataUtil.buildNormalFailedJsJson();
                        }
                        pCallback.invoke(paramsMap);
                    });
        } catch (Exception e) {

        }
    }

    @JSMethod
    public void open(String pParams, JSCallback pCallback) {
        // Unparseable page parameters end the call with no jump and no callback.
        WxPageInitParaBean param = WxDataUtil.buildWxInitInfo(pParams);
        if (param == null) {
            return;
        }
        ReportContext psrcInfo = createPsrcInfo(pParams);
        WxJump.jumpWxFragment(psrcInfo, param, true);
        WxCallBackUtils.openCallBackOneTime(pCallback, "1");
    }

    @JSMethod
    public void refresh() {
        WxLoadFragment currentFragment = getCurrentWxFragment();
        if (currentFragment != null) {
            currentFragment.refresh(null);
        }
    }

    @JSMethod
    public void refreshOpen(String pParams, JSCallback pCallback) {
        WxPageInitParaBean param = WxDataUtil.buildWxInitInfo(pParams);
        WxLoadFragment currentFragment = getCurrentWxFragment();
        // The new source info is set on the fragment before refresh, so the refreshed page carries
        // it. The callback fires only when both a fragment and parameters exist.
        if (currentFragment != null && param != null) {
            currentFragment.psrcInfo = createPsrcInfo(pParams);
            currentFragment.refresh(param);
            WxCallBackUtils.callBackCallSuccessOneTime(pCallback);
        }
    }


    @JSMethod
    public void openDialog(String pParams) {
        // nothing to do
    }

    @JSMethod
    public void closeDialog(JSCallback pCallback) {
        // nothing to do
    }

    @JSMethod
    public void openPayDialog(String pParams, JSCallback pCallback) {
        // nothing to do
    }

    @JSMethod
    public void openBrowser(String pParams) {
        // nothing to do
    }

    @JSMethod
    public void toWebView(String pParams) {
        try {
            WebFragmentInitParam initWebParam = JSON.parseObject(pParams, WebFragmentInitParam.class);
        } catch (Exception e) {

        }
    }

    @JSMethod
    public void openScheme(String pUrl, JSCallback pCallback) {
        // Only URLs starting with "kwapp" are opened. FLAG_ACTIVITY_NEW_TASK is needed because the
        // intent is started from the application context, not from an activity.
        if (!TextUtils.isEmpty(pUrl) && pUrl.startsWith("kwapp")) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(pUrl));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            AppHolder.getAppContext().startActivity(intent);

            WxCallBackUtils.callBackCallSuccessOneTime(pCallback);
        }
    }
}
