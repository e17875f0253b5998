/*
 * Handles the route by ignoring every URI value in parse and, in route, opening the task page
 * through the launcher with a null argument and returning true.
 */
package com.lordaren.atool.task.mine;

import android.net.Uri;

import deeplink.DeepLinkRouter;
import route.Route;
import task.mine.launcher.TaskFragmentLauncher;

/** Deep link /myTask: the user's current tasks. */
@Route(path = "/myTask")
public class MyTaskRouter extends DeepLinkRouter {
    @Override
    public void parse(Uri uri) {
    }

    @Override
    public boolean route() {
        TaskFragmentLauncher.openMyTask(null);
        return true;
    }
}
