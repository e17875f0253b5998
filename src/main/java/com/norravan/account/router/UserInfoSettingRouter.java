/*
 * Routes the /user/info_setting deep link. parse stores the URI and extracts a report context with
 * SchemeRouter.parseLibInfo; route opens the user info settings with that context and always
 * returns true, so parse must run first.
 */
package com.norravan.account.router;

import android.net.Uri;

import route.Route;

import auth.AuthHelper;
import report.ReportContext;

import scheme.SchemeRouter;

import deeplink.DeepLinkRouter;

@Route(path = "/user/info_setting")
public class UserInfoSettingRouter extends DeepLinkRouter {

    private ReportContext psrcInfo;

    @Override
    public void parse(Uri originUri) {
        this.originUri = originUri;
        psrcInfo = SchemeRouter.parseLibInfo(originUri);
    }

    @Override
    public boolean route() {
       AuthHelper.openUserInfoSetting(psrcInfo);
        return true;
    }
}
