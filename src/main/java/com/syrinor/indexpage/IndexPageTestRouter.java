/*
 * Deep-link router for the /test path that ignores the URI and reports every link as unhandled.
 */
package com.syrinor.indexpage;

import android.net.Uri;

import route.Route;

import deeplink.DeepLinkRouter;

@Route(path = "/test")
public class IndexPageTestRouter extends DeepLinkRouter {
    @Override
    public void parse(Uri uri) {
    }

    @Override
    public boolean route() {
        return false;
    }
}
