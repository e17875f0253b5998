/*
 * Deep-link handler for /msg/list that pushes a fresh message tab screen; the URI is ignored and
 * routing always reports success.
 */
package com.lordaren.msgcenter.message

import android.net.Uri
import route.Route
import navigation.AppNavigator
import deeplink.DeepLinkRouter

@Route(path = "/msg/list")
class MsgListRouter : DeepLinkRouter() {
    override fun route(): Boolean {
        AppNavigator.getInstance().push(MessageTabListFragment.newInstance())
        return true
    }

    override fun parse(uri: Uri?) {

    }
}
