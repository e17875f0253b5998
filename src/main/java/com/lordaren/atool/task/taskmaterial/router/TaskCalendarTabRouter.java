/*
 * Deep-link router for the task calendar path: parse copies four query parameters as raw strings,
 * and route pushes the calendar fragment with them.
 */
package com.lordaren.atool.task.taskmaterial.router;

import android.net.Uri;

import route.Route;

import com.lordaren.atool.task.taskmaterial.TaskCalendarTabFragment;

import navigation.AppNavigator;

import deeplink.DeepLinkRouter;

@Route(path = "/task/task_calendar")
public class TaskCalendarTabRouter extends DeepLinkRouter {
    private String taskId;
    private String status;
    private String statusDesc;
    private String taskType;

    @Override
    public void parse(Uri uri) {
        taskId = uri.getQueryParameter("taskId");
        status = uri.getQueryParameter("status");
        statusDesc = uri.getQueryParameter("statusDesc");
        taskType = uri.getQueryParameter("taskType");
    }

    @Override
    public boolean route() {
        // No active-task or null check applies here, so any absent parameter reaches the fragment
        // as null, and the link is always reported handled.
        AppNavigator.getInstance().push(TaskCalendarTabFragment.newInstance(taskId, status, statusDesc, taskType));
        return true;
    }
}
