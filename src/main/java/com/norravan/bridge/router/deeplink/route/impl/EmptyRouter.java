package com.norravan.bridge.router.deeplink.route.impl;

import android.net.Uri;

import deeplink.DeepLinkRouter;

/**
 * The router for paths with no route: handles nothing, so the dispatcher tries the parent path.
 */
public class EmptyRouter extends DeepLinkRouter {

    public static final EmptyRouter EMPTY_ROUTER = new EmptyRouter();

    @Override
    public void parse(Uri uri) {
        originUri = uri;
    }

    @Override
    public boolean route() {
        return false;
    }
}
