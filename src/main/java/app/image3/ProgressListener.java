/*
 * Callback through which an image load reports its progress as one int value.
 */
package app.image3;

public interface ProgressListener {
    void onProgress(int progress);
}
