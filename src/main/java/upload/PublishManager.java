/*
 * Abstract upload coordinator that tracks tasks in four lists, creates them with fresh UUID tags
 * and account data, submits them to a thread pool, and relays their progress and outcomes to a
 * PublishCallback. init must run first: it clears paused, installs a no-op callback if none was
 * given, reads the account, queues files from the user directory for restoring, and registers
 * account and network observers. Tasks report back through onRestored, onTaskResult, onTaskSuccess
 * and onTaskPaused, which move them between lists. Most public methods synchronize on the manager,
 * and subclasses supply the root directory and the concrete task factories.
 */
package upload;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import network.NetworkObserver;
import app.account.AccountObserver;
import app.account.AccountObserverHelper;
import app.player.PlayerFacade;
import app.toast.ToastUtils;
import app.ui.AppInfo;
import app.ui.PrivacyHelper;
import thread.ThreadUtils;
import event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 *
 * 该类为 抽象 上传处理逻辑类
 *
 * 关于两个时间戳：
 * long timeMillis （系统的当前时间毫秒数）
 * long nanoTime  （VM 运行的纳秒数）
 *
 * 重要属性：
 * 1、 runningTasks 正在运行中的任务列表
 * 2、 completedTasks 已运行过的任务列表，如：运行失败
 * 3、 restoringTasks 正在从本地恢复的任务列表
 * 4、 waitingTasks 等待重新运行的任务列表
 */
public abstract class PublishManager<P extends TaskTimestamp, H extends Item> {
    public static final String LOG_TAG = "AbsPublish";
    public static final String NO_LOGIN_DIR = "noLogin";
    public static final String UPLOAD_TASK_DATA_DIR = "uploadTaskData";

    public static final String TIP_UPLOADING = "上传中，请稍后";
    public static final String TIP_UPLOAD_FAILED = "上传失败，点击再次上传";

    /**
     * Static, so shared by every manager; resetReady sets it true, and init and each network
     * change call resetReady.
     */
    public static boolean ready = true;

    /**
     * The move methods expect the task in its source list, passing that membership check to
     * PrivacyHelper.require before removing it.
     */
    public final List<PublishTask> runningTasks;
    public final List<PublishTask> completedTasks;
    public final List<PublishTask> restoringTasks;
    public final List<PublishTask> waitingTasks;

    /**
     * 是否登录——用于决定本地上传路径
     */
    public boolean loggedIn;
    /**
     * 登录用户的 id
     */
    public long userId;
    public String userToken;
    public PublishCallback<H> callback;
    /**
     * A network change only resets the static ready flag; no queued task is touched.
     */
    public final NetworkObserver networkObserver = new NetworkObserver() {
        @Override
        public void onNetworkChanged(boolean isConnected, boolean isWifi) {
            PublishManager.onNetworkChanged();
        }
    };
    /**
     * 监听账号变化，刷新登录状态并按需重新加载任务
     */
    public final AccountObserver accountObserver = new AccountObserver() {
        // Logout, token change and error all route to refreshAccountState on this manager; login
        // and account change only forward to AccountObserverHelper.
        @Override
        public void IAccountMgrObserver_OnLogout(boolean isAutoLogout) {
            PublishManager.onAccountChanged(PublishManager.this);
        }

        @Override
        public void onLogin() {
            AccountObserverHelper.registerObserver(this);
        }

        @Override
        public void onAccountChanged() {
            AccountObserverHelper.notifyLogin(this);
        }

        @Override
        public void onTokenChanged(String newToken) {
            PublishManager.onAccountChanged(PublishManager.this);
        }

        @Override
        public void onUserInfoUpdated() {
        }

        @Override
        public void onError(String errorMsg) {
            PublishManager.onAccountChanged(PublishManager.this);
        }
    };
    /**
     * Starts true, so createTask yields no task until init clears it; start sets it back to true.
     */
    public boolean paused = true;

    public PublishManager(PublishCallback<H> callback) {
        this.callback = callback;
        restoringTasks = new ArrayList<>();
        runningTasks = new ArrayList<>();
        completedTasks = new ArrayList<>();
        waitingTasks = new ArrayList<>();
    }

    public final void notifyStateStarted() {
        if (callback != null) {
            callback.onStateChanged(PublishCallback.STATE_STARTED);
        }
    }

    public final void notifyStateUploading() {
        if (callback != null) {
            callback.onStateChanged(PublishCallback.STATE_UPLOADING);
        }
    }

    public final void notifyStateFinished() {
        if (callback != null) {
            callback.onStateChanged(PublishCallback.STATE_FINISHED);
        }
    }

    public final void notifyTaskAdded(String tag) {
        if (callback != null) {
            callback.onTaskAdded(tag);
        }
    }

    public final void notifyTaskCompleted(String tag) {
        if (callback != null) {
            callback.onTaskCompleted(tag);
        }
    }

    public final void notifyTaskRemoved(String tag) {
        if (callback != null) {
            callback.onTaskRemoved(tag);
        }
    }

    public final void notifyTaskSaveFailed(String tag) {
        if (callback != null) {
            callback.onTaskSaveFailed(tag);
        }
    }

    public final void notifyTaskFailed(String tag) {
        if (callback != null) {
            callback.onTaskFailed(tag);
        }
    }

    /**
     * Factories for concrete tasks: the no-param one builds tasks restored from disk by
     * loadLocalTasks, the other builds new uploads from a caller-supplied param.
     */
    public abstract PublishTask newTaskWithoutParam(String id);

    public abstract PublishTask newTaskWithId(String id, @NonNull P param);

    /**
     * 该方法默认添加进正在运行的任务列表中
     */
    @Nullable
    public synchronized H getOrCreateTask(P param) {
        // start is false, so the task is added to runningTasks and announced but neither prepared
        // nor submitted here.
        PublishTask task = createTask(param, false);
        if (task != null) {
            return (H) task.getItem();
        }
        return null;
    }

    /**
     * Builds a fresh item list, so callers can change it without touching the queue; the same
     * copy-then-sort pattern serves the running and completed getters.
     */
    public synchronized List<H> getWaitingTasks() {
        List<H> list = new ArrayList<>();
        List<PublishTask> tasks = waitingTasks;
        for (PublishTask task : tasks) {
            H item = (H) task.getItem();
            list.add(item);
        }
        sortTasks(list);
        return list;
    }

    public synchronized List<H> getRunningTasks() {
        List<H> list = new ArrayList<>();
        List<PublishTask> tasks = runningTasks;
        for (PublishTask task : tasks) {
            H item = (H) task.getItem();
            list.add(item);
        }
        sortTasks(list);
        return list;
    }

    public synchronized List<H> getCompletedTasks() {
        List<H> list = new ArrayList<>();
        List<PublishTask> tasks = completedTasks;
        for (PublishTask task : tasks) {
            H item = (H) task.getItem();
            list.add(item);
        }
        sortTasks(list);
        return list;
    }

    @NonNull
    public synchronized List<H> getAllTasks() {
        // restoringTasks is left out; waiting, running and completed items are merged and then
        // sorted together.
        List<H> list = new ArrayList<>();
        List<PublishTask> waitingTasks = this.waitingTasks;
        for (PublishTask task : waitingTasks) {
            H item = (H) task.getItem();
            list.add(item);
        }
        List<PublishTask> runningTasks = this.runningTasks;
        for (PublishTask task : runningTasks) {
            H item = (H) task.getItem();
            list.add(item);
        }
        List<PublishTask> completedTasks = this.completedTasks;
        for (PublishTask task : completedTasks) {
            H item = (H) task.getItem();
            list.add(item);
        }
        sortTasks(list);
        return list;
    }

    /**
     * @param tag 借此获取指定的 H （类型）
     */
    public synchronized H getTaskByTag(String tag) {
        // Null or empty tags never match. Lists are searched waiting, then running, then
        // completed, restoring tasks are skipped, and the first match wins.
        if (TextUtils.isEmpty(tag)) {
            return null;
        }
        List<PublishTask> waitingTasks = this.waitingTasks;
        for (PublishTask task : waitingTasks) {
            if (tag.equals(task.getTag())) {
                return (H) task.getItem();
            }
        }
        List<PublishTask> runningTasks = this.runningTasks;
        for (PublishTask task : runningTasks) {
            if (tag.equals(task.getTag())) {
                return (H) task.getItem();
            }
        }
        List<PublishTask> completedTasks = this.completedTasks;
        for (PublishTask task : completedTasks) {
            if (tag.equals(task.getTag())) {
                return (H) task.getItem();
            }
        }
        return null;
    }

    /**
     * 从已完成的任务中移出一个任务，按需放到waitingTasks队列上去
     */
    public void moveToCompleted(boolean needWaiting, final PublishTask task) {
        // Removes the task from completedTasks; with needWaiting true it is appended to
        // waitingTasks so retry can resume it later, otherwise it leaves every list. Its callers
        // in this class are synchronized.
        PrivacyHelper.require(completedTasks.contains(task));
        completedTasks.remove(task);
        if (needWaiting) {
            waitingTasks.add(task);
        }
    }

    public final synchronized void refreshAccountInfo() {
        // Reads login state, uid and token together under the lock so refreshAccountState can
        // compare old and new values.
        this.loggedIn = PlayerFacade.getInstance().isLoggedIn();
        this.userId = PlayerFacade.getInstance().getLoginUid();
        this.userToken = PlayerFacade.getInstance().getToken();
    }

    /**
     * 注册监听者监听网络状态和用户信息的变化
     */
    public synchronized void start() {
        // Registers the same observers as init, then sets paused and releases every task, so
        // afterwards no task is created until init runs again.
        EventBus.getInstance().register(AccountObserver.classGetter, this.accountObserver);
        EventBus.getInstance().register(NetworkObserver.EVENT_KEY, this.networkObserver);
        paused = true;
        releaseAllTasks();
    }

    public final synchronized void releaseAllTasks() {
        // Each task gets prepare then release before its list is cleared, lists taken as running,
        // completed, restoring, waiting; no removal callbacks are sent.
        List<PublishTask> tasks = runningTasks;
        for (PublishTask task : tasks) {
            task.prepare();
            task.release();
        }
        runningTasks.clear();
        tasks = completedTasks;
        for (PublishTask task : tasks) {
            task.prepare();
            task.release();
        }
        completedTasks.clear();
        tasks = restoringTasks;
        for (PublishTask task : tasks) {
            task.prepare();
            task.release();
        }
        restoringTasks.clear();
        tasks = waitingTasks;
        for (PublishTask task : tasks) {
            task.prepare();
            task.release();
        }
        waitingTasks.clear();
    }

    @Nullable
    public synchronized H startTask(P param) {
        // start true prepares the task before it joins runningTasks; it is then submitted to the
        // thread pool and its item returned, or null while paused.
        PublishTask task = createTask(param, true);
        if (task != null) {
            postTask(task);
            return (H) task.getItem();
        }
        return null;
    }

    /**
     * 恢复指定的任务—— 从等待的队列中取出该任务并添加进正在运行的队列里
     */
    public synchronized void resumeTask(final PublishTask task) {
        // The caller must pass a task from waitingTasks, as BasePublishTask.retry does;
        // markPending runs before resubmission and the re-entry is reported through
        // onTaskCompleted.
        PrivacyHelper.require(waitingTasks.contains(task));
        waitingTasks.remove(task);
        runningTasks.add(task);
        task.markPending();
        notifyTaskCompleted(task.getTag());
        postTask(task);
    }

    public synchronized void showDebugMessage(String tag, String msg) {
        if (AppInfo.debug) {
            ToastUtils.postTextToastSafe("tag：" + tag + "---msg：" + msg);
        }
    }

    public synchronized void onTaskProgress(@NonNull PublishTask task, int progress) {
        // Progress is dropped while paused or without a callback.
        if (isActive()) {
            callback.onTaskProgress(task.getTag(), progress);
        }
    }

    public synchronized void onTaskResult(final PublishTask task, final String reason) {
        // A cancelled task gets no failure callback and is not queued for retry; any other task is
        // reported and moved to waitingTasks through moveToCompleted.
        task.prepare();
        if (isActive() && !task.isCancelled()) {
            PrivacyHelper.require(task.getItem() != null);
            callback.onUploadFailed((H) task.getItem(), reason);
        }
        moveToCompleted(!task.isCancelled(), task);
    }

    public synchronized void onTaskSuccess(final PublishTask task, @Nullable String extra) {
        // Success is reported by tag; the task is then discarded and removed from completedTasks
        // without going to waitingTasks.
        if (isActive()) {
            PrivacyHelper.require(task.getTimestamp() != null);
            callback.onUploadSuccess(task.getTag(), extra);
        }
        task.discard();
        moveToCompleted(false, task);
        if (AppInfo.debug) {
            ToastUtils.postTextToastSafe("发布成功！");
        }
    }

    public static void resetReady() {
        ready = true;
    }

    /**
     * Static entry points used by the observers; onAccountChanged only delegates to the given
     * instance.
     */
    public static void onNetworkChanged() {
        resetReady();
    }

    public static void onAccountChanged(PublishManager<?, ?> inst) {
        inst.refreshAccountState();
    }

    public final synchronized void refreshAccountState() {
        // Compares the account before and after refreshAccountInfo. A login loads the user's
        // stored tasks and a logout releases all, both then sending STATE_UPLOADING; a new uid
        // while logged in releases, reloads from the new user directory and notifies; a new token
        // with the same uid is pushed into every task of all four lists.
        final boolean prevLoggedIn = loggedIn;
        final long prevId = userId;
        // A null previous token is compared as an empty string, so equals always has a receiver.
        final String prevTk = userToken != null ? userToken : "";
        refreshAccountInfo();
        if (prevLoggedIn != loggedIn) {
            if (loggedIn) {
                loadLocalTasks();
            } else {
                releaseAllTasks();
            }
            notifyStateUploading();
        } else if (loggedIn) {
            if (prevId != userId) {
                releaseAllTasks();
                loadLocalTasks();
                notifyStateUploading();
            } else if (!prevTk.equals(userToken)) {
                List<PublishTask> tasks = restoringTasks;
                for (PublishTask task : tasks) {
                    task.updateAccount(userId, userToken);
                }
                tasks = runningTasks;
                for (PublishTask task : tasks) {
                    task.updateAccount(userId, userToken);
                }
                tasks = completedTasks;
                for (PublishTask task : tasks) {
                    task.updateAccount(userId, userToken);
                }
                tasks = waitingTasks;
                for (PublishTask task : tasks) {
                    task.updateAccount(userId, userToken);
                }
            }
        }
    }

    public abstract String getRootDir();

    public final String getUserDir() {
        // The user segment is appended straight to getRootDir, so with root "root/" and uid 42
        // this gives "root/42/", and when logged out "root/noLogin/".
        return getRootDir() + (loggedIn ? String.valueOf(userId) : NO_LOGIN_DIR) + File.separator;
    }

    /**
     * 初始化
     */
    public synchronized void init() {
        // paused is cleared first so restored and new tasks are accepted; the account is read
        // before loadLocalTasks because getUserDir depends on loggedIn and userId.
        paused = false;
        if (null == this.callback) {
            // A no-op callback keeps isActive true and the callback calls free of null checks when
            // none was supplied.
            callback = new PublishCallback<H>() {
                @Override
                public void onTaskAdded(String taskId) {
                }

                @Override
                public void onTaskCompleted(String taskId) {
                }

                @Override
                public void onTaskRemoved(String taskId) {
                }

                @Override
                public void onTaskSaveFailed(String taskId) {
                }

                @Override
                public void onTaskProgress(String taskId, int percent) {
                }

                @Override
                public void onTaskPaused(String taskId) {
                }

                @Override
                public void onTaskFailed(String taskId) {
                }

                @Override
                public void onUploadSuccess(String taskId, @Nullable String ret) {
                }

                @Override
                public void onUploadFailed(H wtask, String reason) {
                }

                @Override
                public void onStateChanged(int uploadState) {
                }
            };
        }
        refreshAccountInfo();
        loadLocalTasks();
        notifyStateStarted();
        resetReady();
        EventBus.getInstance().register(AccountObserver.classGetter, accountObserver);
        EventBus.getInstance().register(NetworkObserver.EVENT_KEY, networkObserver);
    }

    public synchronized void onSaveFailed(final PublishTask task, String reason) {
        if (AppInfo.debug) {
            ToastUtils.postTextToastSafe("保存任务到本地失败---tag：" + task.getTag() + "---msg：" + reason);
        }
        notifyTaskSaveFailed(task.getTag());
    }

    public synchronized void onTaskFailedNotify(@NonNull final PublishTask task) {
        notifyTaskFailed(task.getTag());
    }

    /**
     * 新建任务并加入正在运行的任务列表
     *
     * @param start 为 true 时在加入列表前先调用任务的 prepare()
     * @return 新建的任务，已停止时返回 null
     */
    @Nullable
    public final PublishTask createTask(@NonNull P param, boolean start) {
        // Not synchronized itself; its callers getOrCreateTask and startTask hold the lock.
        // Returns null while paused.
        PrivacyHelper.require(!paused);
        if (paused) {
            return null;
        }
        PublishTask task = newTaskInstance(param);
        if (start) {
            task.prepare();
        }
        // 把当前任务添加进正在运行的任务队列
        runningTasks.add(task);
        notifyTaskAdded(task.getTag());
        return task;
    }

    /**
     * 新建可执行任务实例
     *
     * @return 被封装后的可执行任务
     */
    public final PublishTask newTaskInstance(@Nullable P param) {
        // Each task gets a fresh random UUID tag, the current account, this manager and the user
        // directory. A non-null param is then stamped with the wall-clock and monotonic creation
        // times.
        final String tag = generateTaskId();
        final PublishTask task = param == null ? newTaskWithoutParam(tag) : newTaskWithId(tag, param);
        task.updateAccount(userId, userToken);
        task.setManager(this);
        task.setBaseDir(getUserDir());
        if (param != null) {
            param.timeMillis = System.currentTimeMillis();
            param.nanoTime = System.nanoTime();
        }
        return task;
    }

    public synchronized void removeTasksByTag(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        // All four lists are checked, so a tag present in several lists is removed from each, with
        // one onTaskRemoved per removal.
        removeTasksWithTag(runningTasks, tag);
        removeTasksWithTag(completedTasks, tag);
        removeTasksWithTag(waitingTasks, tag);
        removeTasksWithTag(restoringTasks, tag);
    }

    /**
     * 移除指定的任务
     */
    public final void removeTasksWithTag(List<? extends PublishTask> tasks, String tag) {
        if (tasks == null || tag == null) {
            return;
        }
        // Iterates backwards so removing an element does not shift indexes still to be visited;
        // each matching task is cancelled before removal.
        for (int i = tasks.size() - 1; i >= 0; --i) {
            final PublishTask t = tasks.get(i);
            PrivacyHelper.require(!TextUtils.isEmpty(t.getTag()));
            if (tag.equals(t.getTag())) {
                t.cancel();
                tasks.remove(t);
                notifyTaskRemoved(tag);
            }
        }
    }

    @NonNull
    public final String generateTaskId() {
        return UUID.randomUUID().toString();
    }

    /**
     * 从本地拿回上次未完成的任务进行恢复，并加入到恢复任务列表中
     */
    public final synchronized void loadLocalTasks() {
        // Each entry in the user directory becomes a restoring task with no param, pointed at that
        // file; a missing directory or failed listing adds nothing. STATE_FINISHED comes only from
        // onRestored or onRestoreFailed once restoringTasks empties.
        String baseDir = getUserDir();
        final File dir = new File(baseDir);
        if (!dir.exists() || !dir.isDirectory()) {
            return;
        }
        String[] fns = dir.list();
        if (fns == null) {
            return;
        }
        for (String each : fns) {
            final PublishTask task = newTaskInstance(null);
            restoringTasks.add(task);
            task.setFilePath(baseDir + each);
        }
    }

    public synchronized void onRestored(final PublishTask task) {
        PrivacyHelper.require(restoringTasks.contains(task));
        restoringTasks.remove(task);
        // A releasable task is released and needs retry before it runs again; any other task joins
        // runningTasks without being submitted here.
        if (task.isReleasable()) {
            task.release();
            // 从本地加载的封装任务类，把它追加到等待队列的末尾 闲置状态
            waitingTasks.add(task);
        } else {
            // 从本地加载的封装任务类，把它追加到运行队列的末尾 激活状态
            runningTasks.add(task);
        }
        if (restoringTasks.size() == 0) {
            notifyStateFinished();
        }
    }

    /**
     * The failed task is dropped from tracking, yet its removal still counts toward emptying
     * restoringTasks.
     */
    public synchronized void onRestoreFailed(final PublishTask task) {
        PrivacyHelper.require(restoringTasks.contains(task));
        restoringTasks.remove(task);
        if (AppInfo.debug) {
            ToastUtils.postTextToastSafe("从本地恢复任务失败：" + task);
        }
        // 所有加载任务都结束后，通知状态变化
        if (restoringTasks.size() == 0) {
            notifyStateFinished();
        }
    }

    public synchronized void onTaskPaused(final PublishTask task) {
        // Moves the task from running to completed, where moveToCompleted expects to find it.
        PrivacyHelper.require(runningTasks.contains(task));
        runningTasks.remove(task);
        completedTasks.add(task);
        if (callback != null && isActive()) {
            callback.onTaskPaused(task.getTag());
        }
    }

    /**
     * @return 所有任务列表是否都为空
     */
    public synchronized boolean isIdle() {
        return runningTasks.isEmpty() && completedTasks.isEmpty() && waitingTasks.isEmpty() && restoringTasks.isEmpty();
    }

    public synchronized boolean hasRestoringTasks() {
        return !restoringTasks.isEmpty();
    }

    public synchronized boolean hasCompletedTasks() {
        return !completedTasks.isEmpty();
    }

    public void postTask(Runnable task) {
        // Hands the task to the ThreadUtils executor; in this class only startTask and resumeTask
        // submit tasks.
        ThreadUtils.execute(task);
    }

    /**
     * 排序任务列表
     */
    public final void sortTasks(@NonNull List<H> waitingTasks) {
        // Uses Item's compareTo; for TaskItem that puts newest first, and Collections.sort is
        // stable, so equal or untimed items keep their relative order.
        Collections.sort(waitingTasks);
    }

    public final boolean isActive() {
        // Progress, result, success and pause callbacks are gated on this; the notify helpers only
        // check for a callback.
        return !paused && callback != null;
    }

    public interface PublishCallback<H> {
        /**
         * STATE values go to onStateChanged: STARTED after init, UPLOADING after an account
         * switch, FINISHED once restoringTasks empties.
         */
        int STATE_STARTED = 1;
        int STATE_UPLOADING = 2;
        int STATE_FINISHED = 3;

        void onUploadSuccess(String tag, @Nullable String vid);

        void onUploadFailed(H wTask, String reason);

        /**
         * 当任务成功加入队列时回调
         */
        void onTaskAdded(String tag);

        void onTaskProgress(String tag, int percent);

        void onTaskFailed(String tag);

        /**
         * 当任务从等待队列重新进入运行队列时回调。
         */
        void onTaskCompleted(String tag);

        /**
         * 当任务被移除时回调
         */
        void onTaskRemoved(String tag);

        void onTaskSaveFailed(String tag);

        void onTaskPaused(String tag);

        /**
         * 上传状态改变时的回调
         */
        void onStateChanged(int uploadState);
    }
}
