/*
 * Contract for loading current and history task pages, downloading record samples, and uploading
 * or replacing audition audio. Results arrive through TaskCallback. The longer operations return a
 * DataHandle that the caller keeps so it can cancel or retry them.
 */
package com.lordaren.atool.task.mine.data.source;

import androidx.annotation.NonNull;

import com.lordaren.atool.task.mine.data.MyTaskSection;
import com.lordaren.atool.task.mine.data.TryAudioResult;

import task.mine.launcher.TaskCallback;

public interface IMyTaskDataSource {

    /**
     * Caller-held control for a running operation; implementations keep whatever cancel or retry
     * needs in tag.
     */
    abstract class DataHandle {
        public Object tag;

        public abstract void cancel();

        /**
         * Returns false by default, meaning no retry was started.
         */
        public boolean retry() {
            return false;
        }
    }

    int MY_TASK_TYPE_BOOK = 0;
    int MY_TASK_TYPE_CHOOSE = 1;

    // 查询我的任务
    void fetchMyTaskList(int taskTypeId, int pageNum, int pageSize, @NonNull TaskCallback<MyTaskSection> callback);

    // 查询我的历史任务
    void fetchMyHistoryTaskList(int taskTypeId, int pageNum, int pageSize, @NonNull TaskCallback<MyTaskSection> callback);

    // @return 返回value用于取消下载
    DataHandle fetchTaskRecordSample(@NonNull String[] url, @NonNull String[] filePath, @NonNull TaskCallback<String> callback);

    // 替换试音样本
    // @param tryAudioId 需要替换的试音样本id，没有就传-1
    DataHandle replaceTaskTryAudio(String tryAudioFile, long tryAudioId, long taskId, @NonNull TaskCallback<TryAudioResult> callback);

    // 提交试音
    DataHandle submitTaskTryAudio(String tryAudioFile, long taskId, @NonNull TaskCallback<TryAudioResult> callback);

}
