/*
 * Deep-link handler for /mine/bank that picks a screen from the user's verification state. When a
 * logged-in cert info exists, it fetches fresh user info from the aptitude service and pushes a
 * screen inside the callback, so the navigation happens after route has already returned true.
 * Without login it opens the login flow.
 */
package com.lordaren.minemodule.router;

import android.net.Uri;

import route.Route;

import com.lordaren.minemodule.view.MineAuthReviewFragment;
import com.lordaren.minemodule.view.MineBankFragment;
import com.lordaren.minemodule.view.MineRealNameFragment;

import app.account.UserInfoSource;

import deeplink.DeepLinkRouter;

import navigation.AppNavigator;

import app.mine.cert.MineRouter;

@Route(path = "/mine/bank")
public class MineBankRouter extends DeepLinkRouter {

    @Override
    public void parse(Uri uri) {

    }

    @Override
    public boolean route() {

        // getCertInfo is called twice, once for the null check and once for isLogin; both calls
        // must see a non-null value for the fetch to start.
        if (MineRouter.getCertInfo() != null && MineRouter.getCertInfo().isLogin()) {
            MineRouter.getAptitudeService().requestUserInfo(new UserInfoSource.Callback2<UserInfoSource.UserInfo>() {
                @Override
                public void onSuc(UserInfoSource.UserInfo userInfo) {

                    // authStatus 2 opens the bank screen, 1 opens the review-pending screen, and
                    // any other value, such as 0 or 3, opens real-name entry.
                    if (userInfo.getAuthStatus() == 2) {
                        AppNavigator.getInstance().push(MineBankFragment.newInstance());
                    } else if (userInfo.getAuthStatus() == 1) {
                        AppNavigator.getInstance().push(MineAuthReviewFragment.newInstance());
                    } else {
                        AppNavigator.getInstance().push(MineRealNameFragment.newInstance());
                    }
                }

                // A failed request still opens the bank screen, and its code and message are not
                // used.
                @Override
                public void onFail(int code, String message) {
                    AppNavigator.getInstance().push(MineBankFragment.newInstance());
                }
            });
        } else {
            MineRouter.openLogin();
        }
        return true;
    }
}
