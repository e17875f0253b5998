/*
 * Extends ResultCallback with an integer progress report alongside success and failure.
 */
package app.album;

public interface ProgressCallback<T> extends ResultCallback<T> {
    void onProgress(int progress);
}
