package upload;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 *  上传任务接口，由 PublishManager 管理并提交到线程中运行
 */
public interface PublishTask extends Runnable, Comparable<PublishTask> {
    String getName();
    String getTag();

    /**
     * 从本地恢复任务时，设置其数据文件路径
     */
    void setFilePath(String filePath);

    /**
     * 设置登录用户的 id 与 token
     */
    void updateAccount(long userId, String userToken);

    /**
     * 发布任务拆分过的时间参数：
     * -----------------------
     * long timeMillis （系统的当前时间毫秒数）
     * long nanoTime  （VM 运行的纳秒数）
     * -----------------------
     */
    @Nullable
    TaskTimestamp getTimestamp();

    /**
     * Must never be null; the manager casts it to H and puts it in lists that are sorted.
     */
    @NonNull
    Item getItem();

    boolean isRunning();

    boolean isPending();

    /**
     * 任务从等待队列重新进入运行队列时调用
     */
    void markPending();

    void prepare();

    boolean isFinished();

    /**
     * @return 是否已重新交给管理者运行
     */
    boolean retry();

    void cancel();

    boolean isCancelled();

    /**
     * @param baseDir 任务数据存放的本地目录
     */
    void setBaseDir(String baseDir);

    /**
     * Checked when restoring: true sends the released task to the waiting queue, and false sends
     * it to the running queue.
     */
    boolean isReleasable();

    boolean discard();

    void release();

    void setManager(PublishManager<?, ?> manager);
}
