/*
 * Abstract PublishTask base that stores the account id and token pushed in by the manager, holds
 * its PublishManager only through a weak reference, and records cancel and release as plain flags.
 * retry hands the task back to the manager through resumeTask, but only while the manager is still
 * reachable and the stored id is positive. Most lifecycle hooks are empty for subclasses to fill
 * in, and ordering compares timestamps so that newer tasks come first.
 */
package upload;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

/**
 * 上传任务的基础实现：保存登录账号信息及所属 PublishManager 的弱引用，
 * 并记录任务是否已释放或已取消。
 */
public abstract class BasePublishTask implements PublishTask {
    public long userId;
    public String userToken;
    /**
     * Weak, so the task does not keep its manager reachable; getManager returns null once the
     * referent is collected or if setManager was never called.
     */
    public WeakReference<PublishManager<?, ?>> manager;
    public boolean released = false;
    public boolean cancelled = false;

    public BasePublishTask() {
    }

    @Nullable
    public PublishManager<?, ?> getManager() {
        final PublishManager<?, ?> manager = this.manager != null ? this.manager.get() : null;
        return manager;
    }

    @Override
    public void setManager(PublishManager<?, ?> manager) {
        this.manager = new WeakReference<>(manager);
    }

    @Override
    public void updateAccount(long uid, String userId) {
        // The manager passes its own userId and userToken here, so the second argument ends up as
        // the token.
        this.userId = uid;
        this.userToken = userId;
    }

    @Override
    public boolean retry() {
        final PublishManager<?, ?> manager = getManager();
        if (manager == null) {
            return false;
        }
        if (userId <= 0) {
            // 未登录用户不允许重传
            return false;
        }
        // resumeTask expects this task to be in the manager's waitingTasks; it moves the task to
        // runningTasks and submits it to the thread pool.
        manager.resumeTask(this);
        return true;
    }

    @Override
    public void cancel() {
        this.cancelled = true;
    }

    @Override
    public boolean isCancelled() {
        return this.cancelled;
    }

    @Override
    public void prepare() {
    }

    @Override
    public boolean isFinished() {
        return false;
    }

    @Override
    public void setFilePath(String filepath) {
    }

    @Override
    public void markPending() {
    }

    @Override
    public boolean discard() {
        return true;
    }

    @Override
    public void release() {
        this.released = true;
    }

    @Override
    public void setBaseDir(String baseDir) {
    }

    @Override
    public int compareTo(PublishTask another) {
        // Reversed order: an earlier timeMillis returns 1, so with mine 1000 and other 2000 the
        // result is 1 and the newer task sorts first; equal times or a missing timestamp give 0.
        int result = 0;
        TaskTimestamp myTimestamp = this.getTimestamp();
        TaskTimestamp otherTimestamp = another.getTimestamp();
        if (myTimestamp != null && otherTimestamp != null) {
            if (myTimestamp.timeMillis < otherTimestamp.timeMillis) {
                result = 1;
            } else if (myTimestamp.timeMillis != otherTimestamp.timeMillis) {
                result = -1;
            }
        }
        return result;
    }
}
