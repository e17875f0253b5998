package com.lordaren.atool.task.Index.router;

import android.net.Uri;
import android.text.TextUtils;

import app.task.PlaybackController;
import deeplink.DeepLinkRouter;
import scheme.SchemeRouter;
import event.EventBus;
import navigation.AppNavigator;
import route.Route;
import event.CredentialProvider;
import app.nav.FragmentFactory;
import app.task.TaskIndexFragmentProvider;
import service.ServiceLocator;

/**
 * Deep link for the task index. It starts login when signed out, but still selects tabs and
 * returns true.
 */
@Route(path = "/task/index")
public class TaskIndexRouter extends DeepLinkRouter {

    private String index;

    @Override
    public boolean route() {
        if (!PlaybackController.getInstance().isTaskActive()) {
            SchemeRouter.createRequest("tmpodcast://open/user?page=login").start();
        }
        // The task hall is opened from the factory the task module registers, then its page is chosen.
        FragmentFactory factory = (FragmentFactory) ServiceLocator.getInstance().getService(TaskIndexFragmentProvider.class.getName());
        if (factory != null) {
            AppNavigator.getInstance().push(factory.createFragment(null));
        }
        // Posted, so the page opened above is shown (and listening) when its tab is chosen.
        EventBus.getInstance().post(new EventBus.Task() {
            @Override
            public void call() {
                EventBus.getInstance().notifyObservers(CredentialProvider.EVENT_ID, new EventBus.ObjectTask<CredentialProvider>() {
                    @Override
                    public void call() {
                        // A missing, empty or non-numeric "index" selects tab 0.
                        int tab;
                        try {
                            tab = !TextUtils.isEmpty(index) ? Integer.parseInt(index) : 0;
                        } catch (NumberFormatException e) {
                            tab = 0;
                        }
                        ob.onSwitchTab(tab);
                    }
                });
            }
        });
        return true;
    }

    @Override
    public void parse(Uri uri) {
        index = uri.getQueryParameter("index");
    }

}
