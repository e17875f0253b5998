package com.lordaren.karaoke.upload;

/**
 * Events of one upload task, by task id: control reply, state change, connection, failure (code,
 * module, message, detail codes), cancel, success (bytes sent) and progress (sent of total).
 */
public interface IUploadRequestCallback {
    void onControlRsp(long taskId, long rsp);

    void onStateChanged(long taskId, int oldState);

    void onConnected(long taskId, String ip);

    void onFailed(long taskId, int code, int module, String msg, int detailCode, int extraCode, String extMsg, String extraInfo);

    void onCanceled(long taskId, int code, int subCode);

    void onSucceed(long taskId, long bytes);

    void onProgress(long taskId, long progress, long total);
}
