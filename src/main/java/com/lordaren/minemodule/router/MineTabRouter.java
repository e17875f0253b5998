/*
 * Deep-link handler for /mine/tab: it asks for login, then sends a TAB_SWITCH event whose task
 * calls selectTab(1) on each notified observer.
 */
package com.lordaren.minemodule.router;

import android.net.Uri;

import route.Route;

import deeplink.DeepLinkRouter;

import app.mine.cert.MineRouter;

import event.MineEvent;

import event.EventBus;

@Route(path = "/mine/tab")
public class MineTabRouter extends DeepLinkRouter {

    @Override
    public void parse(Uri uri) {

    }

    @Override
    public boolean route() {
        // The result of ensureLogin is ignored, so the event goes out whether or not login
        // succeeded.
        MineRouter.ensureLogin();
        // The anonymous ObjectTask runs once per observer of TAB_SWITCH; if there are none,
        // nothing changes.
        EventBus.getInstance().notifyObservers(MineEvent.TAB_SWITCH, new EventBus.ObjectTask<MineEvent>() {
            @Override
            public void call() {
                ob.selectTab(1);
            }
        });
        return true;
    }


}
