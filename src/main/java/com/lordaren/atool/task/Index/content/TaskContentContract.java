/*
 * Contract between the task content list and its loading logic. The controller loads pages by load
 * type, the view receives a list (null on a failed load), and the fetcher delivers parsed items
 * for a URL through a callback.
 */
package com.lordaren.atool.task.Index.content;

import java.util.List;

import bean.TaskBean;

public interface TaskContentContract {
    interface ContentController {
        void register();

        void unregister();

        /**
         * loadType is one of TaskContentFragment's LOAD_* values, and the view branches on the
         * same value in onDataLoaded.
         */
        void loadPage(int loadType);
    }

    interface ContentView {
        void onDataLoaded(List<TaskBean> data, int loadType);

        void onLoadEnd();
    }

    interface ContentFetcher {
        void fetch(String url, ContentLoadCallback callback);
    }

    interface ContentLoadCallback {
        void onLoaded(List<TaskBean> data);
    }
}
