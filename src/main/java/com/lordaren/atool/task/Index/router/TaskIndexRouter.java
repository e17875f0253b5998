package com.lordaren.atool.task.Index.router;

import android.net.Uri;
import android.text.TextUtils;

import deeplink.DeepLinkRouter;
import event.EventBus;
import navigation.AppNavigator;
import pageevent.PageEvent;
import route.Route;
import taskevent.TaskEvent;

/**
 * Deep link for the task index. It starts login when signed out, but still selects tabs and
 * returns true.
 */
@Route(path = "/task/index")
public class TaskIndexRouter extends DeepLinkRouter {

    private String index;

    @Override
    public boolean route() {
        if (!AppNavigator.getInstance().isLoggedIn()) {
            AppNavigator.getInstance().login();
        }
        EventBus.getInstance().post(TaskEvent.classGetter, new EventBus.ObjectTask<TaskEvent>() {
            @Override
            public void call() {
                ob.selectTab(0);
            }
        });
        EventBus.getInstance().post(PageEvent.classGetter, new EventBus.ObjectTask<PageEvent>() {
            @Override
            public void call() {
                // A missing or empty "index" selects tab 0. A non-numeric value makes
                // Integer.parseInt throw.
                ob.selectTab(!TextUtils.isEmpty(index) ? Integer.parseInt(index) : 0);
            }
        });
        return true;
    }

    @Override
    public void parse(Uri uri) {
        index = uri.getQueryParameter("index");
    }

}
