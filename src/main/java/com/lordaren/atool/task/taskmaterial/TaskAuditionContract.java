/*
 * Pairs a view that shows audition data, an error state or a contract id with a cover, and a
 * requester that loads either by a numeric id.
 */
package com.lordaren.atool.task.taskmaterial;

import com.lordaren.atool.task.taskmaterial.model.TaskAuditionInfo;

public class TaskAuditionContract {

    public interface TaskAuditionView {
        void showAudition(TaskAuditionInfo.DataDTO dataDTO);
        void showError();
        void showContract(long contractId, String albumCover);
    }

    public interface TaskAuditionRequester {
        void loadAudition(long taskDTO);
        void loadContract(long taskDTO);
    }
}
