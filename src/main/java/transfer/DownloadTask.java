package transfer;

/**
 * An upload service (COS or the QNU upload SDK): takes a request, reports through a listener and
 * returns the task id that cancel accepts.
 */
public interface DownloadTask {
    long upload(UploadRequest request, DownloadListener listener);

    boolean isValidPath(String path);

    int getPathType(String path);

    void cancel(long taskId);

    /** One file to upload: path, kind, business type, the user's id and login ticket. */
    interface UploadRequest {
        String getFilePath();

        int getKind();

        int getBizType();

        long getExtraParam();

        String getExtraInfo();

        long getTaskId();

        void setTaskId(long taskId);

        String getDataSourceKey();

        String getToken();
    }

    interface DownloadListener {
        void onProgress(long currentSize, long totalSize);

        void onSuc(String path);

        void onFail(int code, String msg);

        void onCancel();
    }
}
