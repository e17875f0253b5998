/*
 * Deep-link router for the audition list path: parse stores the taskId query parameter, and a
 * later route call pushes the list fragment for that id.
 */
package com.lordaren.atool.task.taskmaterial.router;

import android.net.Uri;
import android.text.TextUtils;

import route.Route;

import com.lordaren.atool.task.taskmaterial.TaskAuditionListFragment;

import navigation.AppNavigator;

import app.task.PlaybackController;

import deeplink.DeepLinkRouter;

@Route(path = "/task/audition_list")
public class TaskAuditionListRouter extends DeepLinkRouter {
    private String taskId;

    @Override
    public boolean route() {
        // The fragment is pushed only while a task is active and taskId is non-empty; true is
        // returned either way, so the link always counts as handled.
        if (PlaybackController.getInstance().isTaskActive() && !TextUtils.isEmpty(taskId)) {
            AppNavigator.getInstance().push(TaskAuditionListFragment.newInstance(taskId));
        }
        return true;
    }

    @Override
    public void parse(Uri uri) {
        taskId = uri.getQueryParameter("taskId");
    }
}
