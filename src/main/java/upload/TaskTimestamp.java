package upload;

/**
 * 任务参数中记录的创建时间
 */
public abstract class TaskTimestamp {
    /**
     * 任务创建时的 System.currentTimeMillis()
     */
    public long timeMillis;
    /**
     * 任务创建时的 System.nanoTime()
     */
    public long nanoTime;
}
