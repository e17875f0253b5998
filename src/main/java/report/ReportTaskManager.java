/*
 * Singleton that runs report events as VideoReportTasks. Before ReportSdk is initialized, events
 * are queued in pendingTasks through EventBus tasks. Afterwards the queue is replayed, and each
 * event becomes a task held in runningTasks, keyed by its creation time, until completeTask or
 * failTask removes it and notifies the task and EventDispatcher.
 */
package report;

import androidx.annotation.NonNull;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import event.EventBus;
import app.report.EventData;
import app.report.EventDispatcher;

public class ReportTaskManager {

    public final Map<Long, VideoReportTask> runningTasks;
    /**
     * Plain LinkedList; it is only changed inside tasks posted to EventBus.
     */
    public final List<EventData> pendingTasks;

    public static class InstanceHolder {
        public static final ReportTaskManager INSTANCE = new ReportTaskManager();
        public static ReportTaskManager getInstance() {
            return INSTANCE;
        }
    }

    public static ReportTaskManager getInstance() {
        return InstanceHolder.getInstance();
    }

    public ReportTaskManager() {
        this.runningTasks = new ConcurrentHashMap<>();
        this.pendingTasks = new LinkedList<>();
    }

    public final void flushPendingTasks() {
        if (pendingTasks.size() > 0) {
            // 通过 EventBus post 任务来处理缓存的上报任务
            EventBus.getInstance().post(new EventBus.Task() {
                // Runs only after initialization, so each replayed event takes the sending path of
                // addTask.
                public void call() {
                    for (EventData data : pendingTasks) {
                        addTask(data);
                    }
                    pendingTasks.clear();
                }
            });
        }
    }

    public void addTask(@NonNull final EventData data) {
        if (!ReportSdk.initialized) {
            // 通过 EventBus post 任务来缓存上报任务
            EventBus.getInstance().post(new EventBus.Task() {
                public void call() {
                    // 等待上报SDK初始化之后，再上报
                    pendingTasks.add(data);
                }
            });
            return;
        }
        // 上报SDK已初始化，先处理缓存的上报任务
        flushPendingTasks();
        // 上报新任务
        VideoReportTask task = new VideoReportTask(data);
        // The task must be in runningTasks before setCallback, because execute can call
        // completeTask synchronously and that lookup would otherwise find nothing.
        runningTasks.put(task.getCreateTimeNanos(), task);
        EventDispatcher.EventReporter.getInstance().reportStart(task);
        task.setCallback(null);
    }

    public void failTask(long id, int code, String msg) {
        // Removing first makes finishing idempotent: an unknown id or a second call for the same
        // id returns without notifying anyone.
        VideoReportTask task = runningTasks.remove(id);
        if (null == task) {
            return;
        }
        task.onFailure(code, msg);
        EventDispatcher.EventReporter.getInstance().reportFail(task);
    }

    public void completeTask(long id) {
        VideoReportTask task = runningTasks.remove(id);
        if (null == task) {
            return;
        }
        task.onSuccess();
        EventDispatcher.EventReporter.getInstance().reportEnd(task);
    }

    public int getRunningCount() {
        return runningTasks.size();
    }

    public int getPendingCount() {
        return pendingTasks.size();
    }
}
