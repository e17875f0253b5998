/*
 * Drives the task detail screen: it loads content through a TaskDescLoader, turns the result into
 * tabs for the view, and walks the sign-up flow when the action is clicked. clickAction stores the
 * task in currentTask, then reads the task target and aptitude status from PlaybackController.
 * When a cached value is -1 it fetches first. From there it branches to routing, toasts or the
 * loader's loadProcess. currentTask is shared state: signCallback writes the returned ids into it,
 * and later steps read its status fields. register and unregister must be paired, as they add and
 * remove the same account and download observers on the EventBus.
 */
package com.lordaren.atool.task.detail.desc;

import android.app.Activity;
import android.view.View;

import androidx.core.util.Consumer;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.lordaren.atool.task.R;

import app.account.AccountObserver;
import app.account.AccountObserverHelper;
import app.model.ContentPayload;
import app.dialog.ConfirmDialog;
import app.book.listener.DownloadListener;
import event.EventBus;
import task.mine.launcher.TaskFragmentLauncher;
import loading.LoadingDialog;
import bean.TaskBean;
import scheme.SchemeRouter;
import app.support.AppHolder;
import tabmodel.TaskTab;
import app.task.PlaybackController;
import app.task.TaskDetailNavigator;
import app.ui.TimeUtils;
import app.toast.ToastUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TaskDescPresenter implements TaskDetailContract.TaskDetailController {

    /**
     * A null view makes isDetached true, which stops new loads.
     */
    public final TaskDetailContract.TaskDetailView view;
    public final int type;
    public final long taskId;
    public final TaskDetailContract.TaskDetailPresenter model;
    public TaskBean currentTask;

    public TaskDescPresenter(TaskDetailContract.TaskDetailView view, int type, long vttTaskId) {
        this.view = view;
        this.type = type;
        this.taskId = vttTaskId;
        // The loader is created here rather than passed in, so every presenter gets its own
        // TaskDescLoader.
        this.model = new TaskDescLoader();
    }

    @Override
    public void joinTask(long taskId, int type) {
        // A detached presenter still dismisses the loading dialog so it does not stay on screen.
        if (isDetached()) {
            LoadingDialog.dismiss();
            return;
        }
        this.model.loadContent(taskId, type, new TaskDetailContract.ContentCallback() {
            @Override
            public void onContentReady(TaskBean task, ContentPayload payload) {
                LoadingDialog.dismiss();
                if (task != null) {
                    view.showDetail(task);
                }
                // Tabs 0 and 1 always get the payload. Type 1 adds tab 2 without a payload and tab
                // 3 with one, so type 1 yields four tabs and any other type yields two.
                List<TaskTab> list = new ArrayList<>();
                TaskTab tab1 = new TaskTab(0, "");
                tab1.bindPayload(payload);
                TaskTab tab2 = new TaskTab(1, "");
                tab2.bindPayload(payload);
                list.add(tab1);
                list.add(tab2);
                if (type == 1) {
                    TaskTab tab3 = new TaskTab(2, "");
                    TaskTab tab4 = new TaskTab(3, "");
                    tab4.bindPayload(payload);
                    list.add(tab3);
                    list.add(tab4);
                }
                if (list.size() > 0) {
                    view.showTabs(list);
                }
            }

            @Override
            public void onContentDismiss() {
                LoadingDialog.dismiss();
            }
        });
    }

    @Override
    public void clickAction(TaskBean task, int type) {
        // Stored before any branch because signCallback, handleTaskStatus and onStatusResult all
        // read currentTask later.
        currentTask = task;
        if (!PlaybackController.getInstance().isTaskActive()) {
            SchemeRouter.createRequest("").start();
            return;
        }
        TaskDescPresenter self = this;
        Consumer<Integer> consumer = target -> self.onSignResult(type, target);
        int target = PlaybackController.getInstance().getTaskTarget();
        // -1 means the target is not cached yet. The loading dialog is shown and the status
        // fetched, and the fresh value goes through the same consumer.
        if (target == -1) {
            LoadingDialog.show();
            PlaybackController.getInstance().fetchTaskStatus(new PlaybackController.ActionCallback() {
                @Override
                public void onSuccess() {
                    consumer.accept(PlaybackController.getInstance().getTaskTarget());
                }

                @Override
                public void onFail(int code, String msg) {
                    LoadingDialog.dismiss();
                    ToastUtils.postTextToast("");
                }
            });
            return;
        }
        consumer.accept(target);
    }

    /**
     * Given to loadProcess by requestReceive. It saves the ids on currentTask so a later
     * checkContract reuses them instead of posting again.
     */
    public final TaskDetailContract.ProcessCallback signCallback = new TaskDetailContract.ProcessCallback() {
        @Override
        public void onProcessResult(long albumId, String contractId) {
            LoadingDialog.dismiss();
            currentTask.albumId = albumId;
            currentTask.contractId = contractId;
        }

        @Override
        public void onProcessDone() {
            // Reached when the loader got no usable ids back.
            ToastUtils.postTextToast("");
            LoadingDialog.dismiss();
        }

        @Override
        public void onProcessCancel() {
            LoadingDialog.dismiss();
            showTaskLimitDialog();
        }
    };

    @Override
    public void selectTime(long taskId, int type) {
        if (isDetached()) return;
        model.loadContent(taskId, type, new TaskDetailContract.ContentCallback() {
            @Override
            public void onContentReady(TaskBean task, ContentPayload payload) {
                if (task != null) {
                    view.showDetail(task);
                }
            }

            @Override
            public void onContentDismiss() {

            }
        });
    }

    private void onSignResult(int type, Integer target) {
        // Only target 2 continues to the task flow
        if (target != 2) {
            LoadingDialog.dismiss();
            if (target == -1) {
                ToastUtils.postTextToast("");
            } else {
                SchemeRouter.createRequest("").start();
            }
            return;
        }
        // Type 1 checks aptitude first; other types go straight to the user's task status.
        if (1 == type) {
            checkTaskStatus();
        } else {
            handleTaskStatus(type);
        }
    }

    public final void handleTaskStatus(int type) {
        // Status 100 leads to the receive request; any other status dismisses loading and reports
        // through the navigator.
        if (currentTask.taskUserStatus == 100) {
            requestReceive();
        } else {
            LoadingDialog.dismiss();
            TaskDetailNavigator.reportEmptyEvent(type, currentTask.taskId, currentTask.albumId);
        }
    }

    public final void requestReceive() {
        if (isDetached()) {
            LoadingDialog.dismiss();
            return;
        }
        // The loading dialog stays up until signCallback dismisses it.
        model.loadProcess(currentTask, signCallback);
    }

    public final void checkTaskStatus() {
        TaskDescPresenter self = this;
        Consumer<Integer> consumer = target -> self.onStatusResult(target);
        int target = PlaybackController.getInstance().getAptitudeStatus();
        // This follows the same fetch-then-consume pattern as clickAction, but on the aptitude
        // status, and it shows no loading dialog of its own.
        if (target == -1) {
            PlaybackController.getInstance().fetchTaskStatus(new PlaybackController.ActionCallback() {
                @Override
                public void onFail(int code, String msg) {
                    LoadingDialog.dismiss();
                    ToastUtils.postTextToastSafe(code + "");
                }

                @Override
                public void onSuccess() {
                    consumer.accept(PlaybackController.getInstance().getAptitudeStatus());
                }
            });
            return;
        }
        consumer.accept(target);
    }

    private void onStatusResult(Integer target) {
        LoadingDialog.dismiss();
        // Statuses 0, 1 and 3 route away and -1 toasts. Any other value, such as 2, opens the
        // try-record page only when taskUserStatus is -200, and toasts otherwise.
        switch (target) {
            case 0:
            case 3:
            case 1:
                SchemeRouter.createRequest("").start();
                break;
            case -1:
                ToastUtils.postTextToastSafe("");
                break;
            default:
                if (currentTask.taskUserStatus == -200) {
                    Date date = new java.util.Date(currentTask.recordTime);
                    TaskFragmentLauncher.openTryRecordWithExtra(null, currentTask.taskId, currentTask.taskName, currentTask.tryAudioFileUrl, currentTask.tryAudioFileMd5, date.getTime());
                    return;
                }
                ToastUtils.postTextToast("");
                break;
        }
    }

    public static void onDialogClick(View view) {
        // The click is only reported to the collector; nothing else happens.
        EventCollector.getInstance().onViewClickedBefore(view);
        EventCollector.getInstance().onViewClicked(view);
    }

    public final void showTaskLimitDialog() {
        Activity activity = AppHolder.getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new ConfirmDialog.Builder(activity).setTitle("")
                .setDesc(activity.getString(R.string.task_exceed_task_num))
                .setSingleMode()
                .setSingleListener(view -> {
                    onDialogClick(view);
                }).create().showDialog();
    }

    @Override
    public void onResume() {
    }

    @Override
    public void register() {
        // These are the same observer instances that unregister removes, so each register call
        // needs a matching unregister.
        EventBus.getInstance().register(DownloadListener.LISTENER_CLASS, taskObserver);
        EventBus.getInstance().register(AccountObserver.classGetter, loginObserver);
    }

    public final AccountObserver loginObserver = new AccountObserver() {
        @Override
        public void onLogin() {
            AccountObserverHelper.registerObserver(this);
        }

        @Override
        public void IAccountMgrObserver_OnLogout(boolean logout) {
            AccountObserverHelper.setLoginState(this, logout);
        }

        @Override
        public void onTokenChanged(String token) {
            // A token change reloads the detail for the task and type given at construction.
            if (isDetached()) return;
            TaskDescPresenter.this.joinTask(taskId, type);
        }

        @Override
        public void onAccountChanged() {
            AccountObserverHelper.notifyLogin(this);
        }

        @Override
        public void onUserInfoUpdated() {
            AccountObserverHelper.unregisterObserver(this);
        }

        @Override
        public void onError(String msg) {
            AccountObserverHelper.addTokenObserver(this, msg);
        }
    };

    public final DownloadListener taskObserver = new DownloadListener() {
        @Override
        public void onDownloadStatus(int downloadTaskAudioStatus) {
            // Any status value marks the current task as 200; currentTask is checked again inside
            // the posted task because it runs later and may still be null.
            if (currentTask != null) {
                currentTask.taskUserStatus = 200;
            }
            EventBus.getInstance().post(new EventBus.Task() {
                @Override
                public void call() {
                    if (currentTask != null) {
                        TaskDetailNavigator.reportEmptyEvent(type, currentTask.taskId, currentTask.albumId);
                    }
                }
            });
        }

        @Override
        public void onDownloadProgress(int downloadTaskAudioProgress) {
            ToastUtils.postTextToast("");
        }

        @Override
        public void onCancel() {
            ToastUtils.postTextToast("");
        }
    };

    @Override
    public void unregister() {
        EventBus.getInstance().unregister(DownloadListener.LISTENER_CLASS, taskObserver);
        EventBus.getInstance().unregister(AccountObserver.classGetter, loginObserver);
    }

    /**
     * view is final, so detachment is fixed for the presenter's whole lifetime.
     */
    public final boolean isDetached() {
        return view == null;
    }
}
