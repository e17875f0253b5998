/*
 * Routes the /web path. parse keeps the url query parameter, and route, which relies on parse
 * having run, pushes a WebViewFragment for it with no report context and always reports success.
 */
package com.lordaren.toolsmodule.webview;

import android.net.Uri;

import route.Route;

import navigation.AppNavigator;

import deeplink.DeepLinkRouter;

@Route(path = "/web")
public class WebViewRouter extends DeepLinkRouter {
    private String url;

    @Override
    public void parse(Uri uri) {
        url = uri.getQueryParameter("url");
    }

    @Override
    public boolean route() {
        AppNavigator.getInstance().push(WebViewFragment.newInstance(null, url));
        return true;
    }

}
