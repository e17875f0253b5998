package app.uploader;

import transfer.DownloadTask;

/** Base of the upload requests: the user's id and login ticket, and the task id once started. */
public abstract class AbstractUploadRequest implements DownloadTask.UploadRequest {
    public final long extraParam;
    public final String extraInfo;
    public long taskId = -1;

    public AbstractUploadRequest(long extraParam, String extraInfo) {
        this.extraParam = extraParam;
        this.extraInfo = extraInfo;
    }

    @Override
    public long getExtraParam() {
        return extraParam;
    }

    @Override
    public String getExtraInfo() {
        return extraInfo;
    }

    @Override
    public long getTaskId() {
        return taskId;
    }

    @Override
    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    /** Each file is its own upload session. */
    @Override
    public String getDataSourceKey() {
        return getFilePath() + "#" + getKind();
    }

    /** The login ticket is the upload token. */
    @Override
    public String getToken() {
        return extraInfo;
    }
}
