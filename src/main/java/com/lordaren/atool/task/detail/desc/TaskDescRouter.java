/*
 * Turns a "/task/detail" deep link into a call that opens the task detail page. parse reads
 * taskId, taskType and tabIndex from the query in that order and stops at the first one that is
 * missing or not a number. Fields already parsed keep their new values, the rest keep their old
 * ones (0 at first), and route passes all three on.
 */
package com.lordaren.atool.task.detail.desc;

import android.net.Uri;

import java.util.Objects;

import app.task.TaskDetailNavigator;

import route.Route;

import deeplink.DeepLinkRouter;

@Route(path = "/task/detail")
public class TaskDescRouter extends DeepLinkRouter {
    private long taskId;
    private int taskType;
    private int tabIndex;

    @Override
    public void parse(Uri uri) {
        try {
            // For example, "?taskId=5&taskType=x" sets taskId to 5, fails on taskType, and leaves
            // taskType and tabIndex unchanged.
            taskId = Long.parseLong(Objects.requireNonNull(uri.getQueryParameter("taskId")));
            taskType = Integer.parseInt(Objects.requireNonNull(uri.getQueryParameter("taskType")));
            tabIndex = Integer.parseInt(Objects.requireNonNull(uri.getQueryParameter("tabIndex")));
        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean route() {
        TaskDetailNavigator.openTaskDetailWithExtra(taskId, taskType, tabIndex);
        return false;
    }
}
