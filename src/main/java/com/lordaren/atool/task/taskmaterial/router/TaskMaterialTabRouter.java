/*
 * Deep-link router for the material tab path: parse reads taskId, albumName and a numeric
 * taskType, and route pushes the material fragment with them, but only while a task is active.
 */
package com.lordaren.atool.task.taskmaterial.router;

import android.net.Uri;

import route.Route;

import com.lordaren.atool.task.taskmaterial.TaskMaterialTabFragment;

import navigation.AppNavigator;

import app.task.PlaybackController;

import deeplink.DeepLinkRouter;

@Route(path = "/task/material")
public class TaskMaterialTabRouter extends DeepLinkRouter {
    /**
     * Keeps its earlier value, 0 on a fresh router, when taskType is missing or not an integer.
     */
    private int taskType;
    private String taskId;
    private String albumName;

    @Override
    public void parse(Uri uri) {
        taskId = uri.getQueryParameter("taskId");
        albumName = uri.getQueryParameter("albumName");
        // A value such as "abc" makes parseInt throw; the exception is swallowed and taskType is
        // left unchanged.
        try {
            String taskTypeStr = uri.getQueryParameter("taskType");
            if (taskTypeStr != null) {
                taskType = Integer.parseInt(taskTypeStr);
            }
        } catch (Exception e) {
        }
    }


    @Override
    public boolean route() {
        if (PlaybackController.getInstance().isTaskActive()) {
            AppNavigator.getInstance().push(TaskMaterialTabFragment.newInstance(taskType, taskId, albumName));
        }
        return true;
    }
}
