/*
 * Handles the play-page link by pushing a new play page; the page itself reads whatever the player
 * currently holds, so no query value is used.
 */
package com.norravan.play.playpage;

import android.net.Uri;

import deeplink.DeepLinkRouter;
import navigation.AppNavigator;
import route.Route;

/** tmpodcast://open/play?from=...: the play page of what the player holds. */
@Route(path = "/play")
public class PlayPageRouter extends DeepLinkRouter {

    @Override
    public void parse(Uri originUri) {
        // Only the uri is kept; its query parameters are not read.
        this.originUri = originUri;
    }

    @Override
    public boolean route() {
        // Always succeeds, even when nothing is playing; the page then shows its empty state.
        AppNavigator.getInstance().push(new PlayPageFragment());
        return true;
    }
}
