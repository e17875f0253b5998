/*
 * Turns a /weex deep link into a Weex page launch. parse reads the page, navigation, status bar
 * and params query values into a WxPageInitParaBean and keeps the report context from
 * SchemeRouter. route then hands both to WxJump.jumpWxFragment, so parse must run first.
 */
package com.mironor.weex;

import android.net.Uri;

import route.Route;

import com.mironor.weex.bean.WxPageInitParaBean;
import com.mironor.weex.utils.WxJump;

import java.net.URLDecoder;

import report.ReportContext;

import scheme.SchemeRouter;

import deeplink.DeepLinkRouter;

@Route(path = "/weex")
public class WeexPageRouter extends DeepLinkRouter {
    private ReportContext psrcInfo;
    private WxPageInitParaBean bean;

    @Override
    public void parse(Uri data) {
        ReportContext newPsrcInfo = SchemeRouter.parseLibInfo(data);
        String url = data.getQueryParameter("page");
        String canBack = data.getQueryParameter("canBack");
        String gesBack = data.getQueryParameter("gesBack");
        String title = data.getQueryParameter("navTitle");
        String navShow = data.getQueryParameter("navShow");
        String backgroundColor = data.getQueryParameter("backgroundColor");
        String statusBarStyle = data.getQueryParameter("statusBarStyle");
        String callBack = data.getQueryParameter("isRunBackCallback");
        String params = data.getQueryParameter("params");

        if (params != null) {
            try {
                // If decoding throws, params keeps its raw value and the link is still handled.
                params = URLDecoder.decode(params);
            } catch (Exception e) {
            }
        }

        WxPageInitParaBean bean = new WxPageInitParaBean();
        bean.setParams(params);
        bean.setNavTitle(title);
        bean.setStatusBarStyle(statusBarStyle);
        bean.setPage(url);
        bean.setBackgroundColor(backgroundColor);

        // A missing value, or any value other than false in any case, leaves these three flags on;
        // isRunBackCallback is on only for true.
        bean.setCanBack(!"false".equalsIgnoreCase(canBack));
        bean.setGesBack(!"false".equalsIgnoreCase(gesBack));
        bean.setNavShow(!"false".equalsIgnoreCase(navShow));
        bean.setIsRunBackCallback("true".equalsIgnoreCase(callBack));

        this.originUri = data;
        this.bean = bean;
        this.psrcInfo = newPsrcInfo;
    }

    @Override
    public boolean route() {
        WxJump.jumpWxFragment(this.psrcInfo, this.bean, true);
        // Reports the link as handled whenever jumpWxFragment returns.
        return true;
    }
}
