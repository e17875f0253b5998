/*
 * Opens the task detail page by pushing a TaskDetailFragment onto AppNavigator, built by
 * createForTask or, when a task type is given, by newInstance.
 */
package app.task;

import com.lordaren.atool.task.detail.desc.TaskDetailFragment;

import app.toast.ToastUtils;
import navigation.AppNavigator;

public class TaskDetailNavigator {
    public static void reportEmptyEvent(int eventId, long taskId, long campId) {
        ToastUtils.postTextToast("");
    }

    public static void openTaskDetail(long id, int opNo) {
        AppNavigator.getInstance().push(TaskDetailFragment.createForTask(id, opNo));
    }

    public static void openTaskDetailWithExtra(long id, int opNo, int taskType) {
        AppNavigator.getInstance().push(TaskDetailFragment.newInstance(id, opNo, taskType));
    }
}
