/*
 * Deep-link handler for /mine/aptitude_home: it takes no URI parameters and opens the aptitude
 * home screen only when the login check passes.
 */
package com.lordaren.minemodule.router;

import android.net.Uri;

import route.Route;

import com.lordaren.minemodule.view.MineAptitudeHomeFragment;

import deeplink.DeepLinkRouter;

import navigation.AppNavigator;

import app.mine.cert.MineRouter;

@Route(path = "/mine/aptitude_home")
public class MineAptitudeHomeRouter extends DeepLinkRouter {

    @Override
    public void parse(Uri uri) {

    }

    @Override
    public boolean route() {
        // ensureLogin is called first, and the push happens only when it returns true; in every
        // case route reports true, so the link counts as handled.
        if (MineRouter.ensureLogin()) {
            AppNavigator.getInstance().push(MineAptitudeHomeFragment.newInstance());
        }
        return true;
    }
}
