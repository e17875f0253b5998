/*
 * Deep-link router for the audition success path: parse must run before route, which pushes the
 * success fragment with the parsed taskId.
 */
package com.lordaren.atool.task.taskmaterial.router;

import android.net.Uri;

import route.Route;

import com.lordaren.atool.task.taskmaterial.TaskAuditionSucFragment;

import navigation.AppNavigator;

import app.task.PlaybackController;

import deeplink.DeepLinkRouter;

@Route(path = "/task/audition_suc")
public class TaskAuditionSucRouter extends DeepLinkRouter {
    private String taskId;

    @Override
    public boolean route() {
        // taskId is not checked here, so a link without the parameter passes null to the fragment;
        // true is returned even when nothing is pushed.
        if (PlaybackController.getInstance().isTaskActive()) {
            AppNavigator.getInstance().push(TaskAuditionSucFragment.newInstance(taskId));
        }
        return true;
    }

    @Override
    public void parse(Uri uri) {
        taskId = uri.getQueryParameter("taskId");
    }
}
