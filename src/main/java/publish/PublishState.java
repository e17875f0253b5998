/*
 * Serves as the manager's list item for one PublishTask. It hands out copies of the task's
 * ChapterInfo, merges edits back into it and holds an optional Callback2 that PublishManager
 * notifies.
 */
package publish;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import upload.TaskItem;

public class PublishState extends TaskItem {

    @NonNull
    public final PublishTask task2;
    public Callback2 callback;

    public PublishState(@NonNull PublishTask task) {
        super(task);
        task2 = task;
    }

    /**
     * Returns a separate copy, or null while the task has no chapter; changing the copy alters
     * nothing until it is passed to updateInfo.
     */
    @Nullable
    public ChapterInfo copyInfo() {
        ChapterInfo current = (ChapterInfo) task2.getTimestamp();
        if (null != current) {
            ChapterInfo rs = new ChapterInfo();
            rs.copyFrom(current);
            return rs;
        }
        return null;
    }

    public void setCallback(Callback2 callback) {
        this.callback = callback;
        task2.prepare();
    }

    /**
     * After copying, timeMillis is restamped with the current time, replacing the value copied
     * from chapter.
     */
    public void updateInfo(@NonNull ChapterInfo chapter) {
        ChapterInfo current = (ChapterInfo) task2.getTimestamp();
        if (null != current) {
            current.copyFrom(chapter);
            current.timeMillis = System.currentTimeMillis();
        }
    }

    public void clearCallback() {
        callback = null;
    }

    public Callback2 getCallback() {
        return callback;
    }

    public void notifyFinished() {
        task2.retry();
    }

    public interface Callback2 {
        void onSuccess();

        void onFail(String error);
    }
}
