package com.lordaren.minemodule.router;

import android.net.Uri;

import annotation.Route;

import deeplink.DeepLinkRouter;

import navigation.AppNavigator;

import event.MineEvent;

import eventbus.EventBus;

@Route(path = "/mine/tab")
public class MineTabRouter extends DeepLinkRouter {

    @Override
    public void parse(Uri uri) {

    }

    @Override
    public boolean route() {
        if (!AppNavigator.getInstance().isLoggedIn()) {
            AppNavigator.getInstance().login();
        }
        EventBus.getDefault().post(MineEvent.TAB_SWITCH, new EventBus.ObjectTask<MineEvent>() {
            @Override
            public void call() {
                observable.selectTab(1);
            }
        });
        return true;
    }


}
