/*
 * Adds integer progress updates to the success and failure callbacks of TaskCallback.
 */
package task.mine.launcher;

public interface TaskProgressCallback<T> extends TaskCallback<T> {

    void onProgress(int progress);
}
