package com.lordaren.minemodule.router;

import android.net.Uri;

import annotation.Route;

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

        if (MineRouter.getCertInfo() != null && MineRouter.getCertInfo().isVip()) {
            MineRouter.getAptitudeService().requestUserInfo(new UserInfoSource.Callback2<UserInfoSource.UserInfo>() {
                @Override
                public void onSuc(UserInfoSource.UserInfo userInfo) {

                    if (userInfo.getVipLevel() == 2) {
                        AppNavigator.getInstance().navigateTo(MineBankFragment.newInstance());
                    } else if (userInfo.getVipLevel() == 1) {
                        AppNavigator.getInstance().navigateTo(MineAuthReviewFragment.newInstance());
                    } else {
                        AppNavigator.getInstance().navigateTo(MineRealNameFragment.newInstance());
                    }
                }

                @Override
                public void onFail(int code, String message) {
                    AppNavigator.getInstance().navigateTo(MineBankFragment.newInstance());
                }
            });
        } else {
            MineRouter.openLogin();
        }
        return true;
    }
}
