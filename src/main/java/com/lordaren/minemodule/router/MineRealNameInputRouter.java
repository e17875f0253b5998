/*
 * Deep-link handler for /mine/realName that chooses between the review-pending screen and the
 * real-name form. If cert info exists it fetches the user's info and pushes a screen in the
 * callback; if not, it opens login. route returns true before the fetch finishes.
 */
package com.lordaren.minemodule.router;

import android.net.Uri;

import route.Route;

import com.lordaren.minemodule.view.MineAuthReviewFragment;
import com.lordaren.minemodule.view.MineRealNameFragment;

import app.account.UserInfoSource;

import deeplink.DeepLinkRouter;

import navigation.AppNavigator;

import app.mine.cert.MineRouter;

@Route(path = "/mine/realName")
public class MineRealNameInputRouter extends DeepLinkRouter {

    @Override
    public void parse(Uri uri) {

    }

    @Override
    public boolean route() {
        UserInfoSource.UserInfo certInfo = MineRouter.getCertInfo();
        // Only a null check is made here: isLogin is not consulted, unlike the bank route.
        if (certInfo != null) {
            MineRouter.getAptitudeService().requestUserInfo(new UserInfoSource.Callback2<UserInfoSource.UserInfo>() {
                @Override
                public void onSuc(UserInfoSource.UserInfo userInfo) {
                    // Only authStatus 1 leads to the review screen; every other value, 2 included,
                    // shows the real-name form again.
                    if (userInfo.getAuthStatus() == 1) {
                        //待审核
                        AppNavigator.getInstance().push(MineAuthReviewFragment.newInstance());
                    } else {
                        AppNavigator.getInstance().push(MineRealNameFragment.newInstance());
                    }
                }

                // When the fetch fails, the form opens as a fallback, so the user can still enter
                // details.
                @Override
                public void onFail(int code, String message) {
                    AppNavigator.getInstance().push(MineRealNameFragment.newInstance());
                }
            });
        } else {
            MineRouter.openLogin();
        }
        return true;
    }


}
