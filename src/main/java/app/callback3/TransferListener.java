/*
 * Receives a transfer's start id, progress values and finishing code.
 */
package app.callback3;

public interface TransferListener {

    void onStart(int id);

    void onProgress(int progress);

    void onFinish(int code);

}
