/*
 * Routes the /debug/ticket deep link. It reads nothing from the URI, performs no action and
 * reports every request as handled.
 */
package com.norravan.account.router;

import android.net.Uri;

import route.Route;

import deeplink.DeepLinkRouter;

@Route(path = "/debug/ticket")
public class TicketDebugRouter extends DeepLinkRouter {
    @Override
    public void parse(Uri originUri) {

    }

    @Override
    public boolean route() {
        return true;
    }
}
