/*
 * Three static logging hooks whose bodies are empty, so calling them has no effect.
 */
package app.task.log;

import com.lordaren.atool.task.detail.desc.TaskDetailContract;

public final class TaskDescLogger {

    public static void logEvent(TaskDetailContract.ProcessCallback taskCallback, long time, String eventCode) {
    }

    public static void logStart(TaskDetailContract.ProcessCallback taskCallback) {
    }

    public static void logEnd(TaskDetailContract.ProcessCallback taskCallback) {
    }

}
