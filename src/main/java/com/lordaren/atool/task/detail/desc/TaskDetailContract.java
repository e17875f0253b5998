/*
 * Declares how the task detail screen's pieces talk to each other: a presenter loads content and
 * processes, the view renders tabs and the detail, a controller handles user actions and
 * lifecycle, and two callback types carry the asynchronous results. The integer constants are tab
 * types.
 */
package com.lordaren.atool.task.detail.desc;

import java.util.List;

import app.model.ContentPayload;

import bean.TaskBean;

import tabmodel.TaskTab;

public interface TaskDetailContract {
    /**
     * TaskDetailTabAdapter.createFragment switches on these values to choose each tab's fragment.
     * Any other value falls back to the content tab.
     */
    int TYPE_CONTENT = 0;
    int TYPE_MAKE = 1;
    int TYPE_WAIT = 2;
    int TYPE_SELECT = 3;


    interface TaskDetailPresenter {
        void loadContent(long taskId, int mode, ContentCallback callback);

        void loadProcess(TaskBean taskDetail, ProcessCallback callback);
    }

    interface TaskDetailView {
        void showTabs(List<TaskTab> tabs);

        void showDetail(TaskBean taskDetailData);
    }

    interface TaskDetailController {
        void joinTask(long taskId, int mode);

        void clickAction(TaskBean taskDetail, int mode);

        void selectTime(long taskId, int mode);

        void register();

        void unregister();

        void onResume();
    }

    interface ContentCallback {
        void onContentReady(TaskBean detail, ContentPayload payload);

        void onContentDismiss();
    }

    interface ProcessCallback {
        void onProcessResult(long taskId, String url);

        void onProcessCancel();

        void onProcessDone();
    }
}
