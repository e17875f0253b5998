/*
 * Routes the /user deep link. parse stores the "page" query parameter, and route acts on it:
 * "login" switches to the mobile login channel, "setting" opens settings, and any other value
 * returns false.
 */
package com.norravan.account.router;

import android.net.Uri;

import route.Route;

import auth.AuthHelper;
import app.model2.SlotConfig;

import com.norravan.account.AccountMgr;

import deeplink.DeepLinkRouter;

@Route(path = "/user")
public class UserRouter extends DeepLinkRouter{

    private String page;

    @Override
    public void parse(Uri originUri) {
        String mPage = originUri.getQueryParameter("page");
        this.originUri = originUri;
        this.page = mPage;
    }

    @Override
    public boolean route() {
        // Calling equals on the literal copes with a missing parameter: a null page just fails
        // both checks and leads to false.
        if ("login".equals(page)) {
            AccountMgr.getInstance().switchLoginType(SlotConfig.ChannelType.MOBILE);
            return true;
        }else if ("setting".equals(page)){
            AuthHelper.openSetting(null);
            return true;
        }
        return false;
    }
}
