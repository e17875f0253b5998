/*
 * Reads taskId, taskType and albumId from the deep link, then opens the task management page only
 * if PlaybackController reports an active task; otherwise it asks for a task refresh and opens
 * nothing. parse must run before route, or all three ids stay 0.
 */
package com.lordaren.atool.task.detail.mgrpage;

import android.net.Uri;

import app.task.PlaybackController;
import deeplink.DeepLinkRouter;
import navigation.AppNavigator;
import route.Route;

/** Deep link /task/taskmgr?taskId&taskType&albumId: management page of the user's claimed task. */
@Route(path = "/task/taskmgr")
public class TaskMgrRouter extends DeepLinkRouter {
    private long taskId;
    private int taskType;
    private long albumId;

    @Override
    public void parse(Uri uri) {
        taskId = parseLong(uri.getQueryParameter("taskId"));
        taskType = (int) parseLong(uri.getQueryParameter("taskType"));
        albumId = parseLong(uri.getQueryParameter("albumId"));
    }

    /**
     * Missing or non-numeric values become 0; for example taskId=abc gives 0.
     */
    private static long parseLong(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public boolean route() {
        if (!PlaybackController.getInstance().isTaskActive()) {
            PlaybackController.getInstance().refreshTask();
            // route returns true in both branches, even when no page is opened.
            return true;
        }
        AppNavigator.getInstance().push(TaskMgrFragment.newInstance(taskType, taskId, albumId));
        return true;
    }
}
