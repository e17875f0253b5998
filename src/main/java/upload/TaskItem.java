/*
 * Wraps a PublishTask as its outward Item and orders items by the wrapped task's creation time,
 * newest first.
 */
package upload;

import androidx.annotation.NonNull;

/**
 * 对上传任务 对外的别名，按任务的创建时间排序（新的在前）
 */
public class TaskItem implements Item {
    public final PublishTask task;
    public TaskItem(@NonNull PublishTask task) {
        this.task = task;
    }

    public String getTaskTag() {
        return task.getTag();
    }

    @Override
    public int compareTo(@NonNull Item another) {
        // Items of other Item types compare as equal, as do tasks without a timestamp, so sorting
        // leaves them in place.
        if (!(another instanceof TaskItem)) {
            return 0;
        }
        int result = 0;
        TaskTimestamp myTimestamp = task.getTimestamp();
        TaskTimestamp otherTimestamp = ((TaskItem) another).task.getTimestamp();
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
