/*
 * Implements the task data source over HTTP. Task pages are fetched and parsed into MyTaskSection.
 * Record samples download in parallel into .temp files that are renamed onto their targets when
 * they complete. Audition audio is uploaded through PlaybackController, and the returned URL is
 * then posted with media info to the try-task endpoint. A caller callback that is also a
 * TaskProgressCallback receives percentages. Each long operation returns a DataHandle whose tag
 * changes as the work moves through its stages, and that tag decides whether cancel or retry can
 * act.
 */
package com.lordaren.atool.task.mine.data.source;

import androidx.annotation.NonNull;

import media.MediaUtils;

import com.lordaren.atool.task.mine.data.MyTaskParse;
import com.lordaren.atool.task.mine.data.MyTaskSection;
import com.lordaren.atool.task.mine.data.TryAudioResult;

import network.HttpClient;
import network.HttpClient2;
import http.RequestHandle;
import http.HttpRequest;
import net.jalvovia.HttpResponse;
import network.DownloadRequest;

import thread.ThreadUtils;

import app.task.PlaybackController;
import app.task.TaskUrls;

import app.ui.AppInfo;

import event.EventBus;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import task.mine.launcher.TaskCallback;
import task.mine.launcher.TaskProgressCallback;

public class MyTaskNetDataSource implements IMyTaskDataSource {

    /**
     * Keeps what an upload attempt needs so that a later retry can resume it; the upload callbacks
     * create it and store it as the handle's tag.
     */
    public static class TaskTryAudioDataHolder {
        public String audioFilePath;

        public String audioUrl;

        public long taskId;

        public long oldTryRecordAudioId;

        public TaskCallback<TryAudioResult> callback;

        /**
         * Set by retry and cleared when the retried attempt reports back, so a second retry is
         * refused while one is still running.
         */
        public boolean isRetrying = false;

        /**
         * Retries report through this wrapper, so isRetrying is cleared before the caller's own
         * callback runs.
         */
        public TaskCallback<TryAudioResult> internalCallback = new TaskCallback<TryAudioResult>() {
            @Override
            public void onSuc(TryAudioResult data) {
                isRetrying = false;
                if (callback != null) {
                    callback.onSuc(data);
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                isRetrying = false;
                if (callback != null) {
                    callback.onFail(errorCode, msg);
                }
            }
        };

        /**
         * Only code in the enclosing class creates holders.
         */
        private TaskTryAudioDataHolder() {
        }
    }

    /**
     * Used for failures found locally or at the transport level, as opposed to codes returned by
     * the server.
     */
    public static final int DEFAULT_ERROR_CODE = -1;

    public static String DEFAULT_ERROR_MSG = "请稍后再试";

    /**
     * Debug builds pass the underlying message through; other builds show the generic
     * DEFAULT_ERROR_MSG.
     */
    private String getDefaultMsg(String msg) {
        return AppInfo.isDebug ? msg : DEFAULT_ERROR_MSG;
    }

    /**
     * 得到 下载 进度 percent和  剩余 task
     */
    public static class FetchRecordSampleDataHolder {
        @NonNull
        private final String[] downUrl;

        private int nowPos;

        @NonNull
        private final int[] progressCnt;
        private int[] curProgress;

        /**
         * Splits 100 percent across the downloads and gives the remainder to the last one. For 3
         * URLs the shares are 33, 33 and 34, which sum to 100. The array must be non-empty,
         * because dividing by a zero length throws ArithmeticException.
         */
        public FetchRecordSampleDataHolder(@NonNull String[] downUrl) {
            this.downUrl = downUrl;
            // Starts at -1 so the first nextPos call yields index 0.
            this.nowPos = -1;
            this.progressCnt = new int[downUrl.length];
            this.curProgress = new int[downUrl.length];
            int p = 100 / downUrl.length;
            int pEnd = 100 % downUrl.length;
            Arrays.fill(progressCnt, p);
            if (pEnd > 0) {
                progressCnt[progressCnt.length - 1] += pEnd;
            }
        }

        public boolean haveNext() {
            return nowPos + 1 < downUrl.length;
        }

        /**
         * Advances and returns the next index, or returns -1 once every index has been handed out;
         * haveNext performs the same check without advancing.
         */
        public int nextPos() {
            if (nowPos + 1 < downUrl.length) {
                nowPos++;
                return nowPos;
            }
            return -1;
        }

        /**
         * Scales one download's own percent to its share: 50 percent of a 34-point share stores
         * 17. The value replaces the earlier one, so repeated reports for a position do not
         * accumulate, and integer truncation can leave the share slightly low.
         */
        public void setProgress(int pos, int pp) {
            int rp = (int) ((pp * 1.0f) * progressCnt[pos] / 100.0f);
            curProgress[pos] = rp;
        }

        /**
         * The overall percent is the sum of the stored shares, so it reaches 100 only when every
         * download has reported 100.
         */
        public int getProgress() {
            int cnt = 0;
            int[] tmp = curProgress;
            int l = tmp.length;
            for (int i = 0; i < l; i++) {
                int p = tmp[i];
                cnt += p;
            }
            return cnt;
        }
    }

    /**
     * Current tasks put the type id in the path after the prefix: type 1, page 2, size 20 gives
     * the prefix followed by 1?pn=2&rn=20.
     */
    @Override
    public void fetchMyTaskList(int taskTypeId, int pageNum, int pageSize, @NonNull final TaskCallback<MyTaskSection> callback) {
        StringBuilder sb = new StringBuilder();
        sb.append(TaskUrls.userRecordPrefix).append(taskTypeId).append("?pn=")
                .append(pageNum).append("&rn=").append(pageSize);
        httpGetSimpleList(sb.toString(), callback);
    }

    /**
     * History uses a fixed URL and sends the type id as the status query parameter instead.
     */
    @Override
    public void fetchMyHistoryTaskList(int taskTypeId, int pageNum, int pageSize, @NonNull final TaskCallback<MyTaskSection> callback) {
        StringBuilder sb = new StringBuilder();
        sb.append(TaskUrls.userRecordHistoryUrl).append("?status=").append(taskTypeId).append("&pn=")
                .append(pageNum).append("&rn=").append(pageSize);
        httpGetSimpleList(sb.toString(), callback);
    }

    /**
     * Both list calls share this asynchronous GET, which unwraps the server's code/msg/data
     * envelope.
     */
    private void httpGetSimpleList(String url, @NonNull final TaskCallback<MyTaskSection> callback) {
        final HttpRequest httpRequest = HttpRequest.create(url);
        HttpClient2.getInstance().getClient().enqueue(httpRequest, new HttpClient.FetchCallback() {
            @Override
            public void onFetch(@NonNull HttpResponse response) {
                if (response.isSuccess()) {
                    // These defaults stand until the body parses, so an unreadable body reports -1
                    // with the generic message.
                    String msg = DEFAULT_ERROR_MSG;
                    int code = DEFAULT_ERROR_CODE;
                    String res = response.getBodyText();
                    try {
                        JSONObject jsonObject = new JSONObject(res);
                        code = jsonObject.optInt("code");
                        msg = jsonObject.optString("msg");
                        // Only code 200 counts as success. Any exception after code and msg are
                        // read, including an absent data object, reports those values through
                        // onFail, so even a 200 can end in onFail.
                        if (200 == code) {
                            res = jsonObject.optJSONObject("data").toString();
                            MyTaskSection obj = MyTaskParse.parseMyTaskList(res);
                            callback.onSuc(obj);
                        } else {
                            callback.onFail(code, msg);
                        }
                    } catch (Exception e) {
                        callback.onFail(code, msg);
                    }
                } else {
                    // A failed HTTP response never reaches the JSON handling.
                    callback.onFail(DEFAULT_ERROR_CODE, getDefaultMsg(response.getErrorMessage()));
                }
            }
        });
    }


    /**
     * Starts one download per URL at the same time. Each writes to filePath[i] plus .temp and is
     * renamed onto filePath[i] when done, so filePath must be at least as long as url. The
     * caller's onSuc runs once for each finished file, and its progress reports are the combined
     * percent.
     */
    @Override
    public DataHandle fetchTaskRecordSample(@NonNull String[] url, @NonNull String[] filePath, @NonNull final TaskCallback<String> callback) {
        final FetchRecordSampleDataHolder dataHolder = new FetchRecordSampleDataHolder(url);
        final DataHandle dh = new DataHandle() {
            @Override
            public void cancel() {
                if (tag instanceof RequestHandle[]) {
                    RequestHandle<?>[] arr = (RequestHandle<?>[]) tag;
                    for (RequestHandle<?> handle : arr) {
                        if (handle != null) {
                            handle.cancel();
                        }
                    }
                }
            }
        };
        // Handles are stored by index in the same array that serves as the handle's tag, so cancel
        // reaches every download started so far.
        final RequestHandle<?>[] arr = new RequestHandle<?>[url.length];
        dh.tag = arr;
        while (dataHolder.haveNext()) {
            int nextPos = dataHolder.nextPos();
            final String url4Down = url[nextPos];
            final String tarFile = filePath[nextPos];
            final String tempFile = tarFile + ".temp";
            try {
                final File tempFileF = new File(tempFile);
                File tempFileFPp = tempFileF.getParentFile();
                // Parent directories and an empty temp file are created first. If that fails,
                // onFail is posted as an EventBus task and the handle is returned with only the
                // earlier downloads running.
                if (!tempFileFPp.exists()) {
                    tempFileFPp.mkdirs();
                }
                if (!tempFileF.exists()) {
                    tempFileF.createNewFile();
                }
            } catch (Exception e) {
                EventBus.getInstance().post(new EventBus.Task() {
                    @Override
                    public void call() {
                        callback.onFail(DEFAULT_ERROR_CODE, "创建文件失败");
                    }
                });
                return dh;
            }
            arr[nextPos] = fetchTaskRecordSample(url4Down, tempFile, new TaskProgressCallback<String>() {
                // Each callback keeps its own index so it updates only its own share.
                private final int myPos = nextPos;

                @Override
                public void onProgress(int percent) {
                    // Records this download's share, then reports the combined percent, not this
                    // file's own, to a progress-capable caller.
                    dataHolder.setProgress(myPos, percent);
                    if (callback instanceof TaskProgressCallback) {
                        ((TaskProgressCallback<String>) callback).onProgress(dataHolder.getProgress());
                    }
                }

                @Override
                public void onSuc(String data) {
                    // An existing target is deleted before the rename is attempted. The rename
                    // runs only if that delete succeeded, and a failed delete or rename reports
                    // onFail.
                    boolean psuc = false;
                    final File tempFile2 = new File(tempFile);
                    final File tarFile2 = new File(tarFile);
                    try {
                        psuc = true;
                        if (tarFile2.exists()) {
                            psuc = tarFile2.delete();
                        }
                        if (psuc) {
                            psuc = tempFile2.renameTo(tarFile2);
                        }
                    } catch (Exception ignore) {
                        psuc = false;
                    } finally {
                        // The temp file is deleted in every case: after a successful rename it no
                        // longer exists, and after a failure the partial download is removed.
                        tempFile2.delete();
                    }
                    if (psuc) {
                        callback.onSuc(data);
                    } else {
                        callback.onFail(DEFAULT_ERROR_CODE, "生成文件失败，请重试");
                    }
                }

                @Override
                public void onFail(int code, String msg) {
                    // Download errors and cancellations pass straight through with their code.
                    callback.onFail(code, msg);
                }
            });
        }
        return dh;
    }

    /**
     * Adapts the client's download events to TaskCallback. Start reports 0 and completion reports
     * 100 followed by onSuc. Cancel maps to onFail with DEFAULT_ERROR_CODE, and an error maps to
     * onFail with the client's code.
     */
    private RequestHandle<?> fetchTaskRecordSample(String url, String temp, @NonNull final TaskCallback<String> callback) {
        DownloadRequest req = new DownloadRequest(url, temp, Long.MAX_VALUE);
        RequestHandle<?> requestHandle = HttpClient2.getInstance().getClient().download(req, null, new HttpClient.DownloadCallback() {

            // Tracked per download so that each file's percent only rises.
            private int lastProgress = 0;

            @Override
            public void onComplete(RequestHandle<HttpClient.DownloadCallback> handle) {
                if (callback instanceof TaskProgressCallback) {
                    ((TaskProgressCallback<String>) callback).onProgress(100);
                }
                callback.onSuc("下载完成");
            }

            @Override
            public void onProgress(long progress, long max, RequestHandle<HttpClient.DownloadCallback> handle) {
                if (callback instanceof TaskProgressCallback) {
                    // Reported only when the percent rises, so repeated or lower values are
                    // dropped; for example, 512 of 1024 bytes gives 50.
                    int percent = (int) ((progress * 1.0f) / max * 100);
                    if (percent > lastProgress) {
                        lastProgress = percent;
                        ((TaskProgressCallback<String>) callback).onProgress(percent);
                    }
                }
            }

            @Override
            public void onStart(long progress, long max, RequestHandle<HttpClient.DownloadCallback> handle) {
                if (callback instanceof TaskProgressCallback) {
                    ((TaskProgressCallback<String>) callback).onProgress(0);
                }
            }

            @Override
            public void onCancel(RequestHandle<HttpClient.DownloadCallback> handle) {
                callback.onFail(DEFAULT_ERROR_CODE, "取消下载");
            }

            @Override
            public void onError(int code, String result, RequestHandle<HttpClient.DownloadCallback> handle) {
                callback.onFail(code, result);
            }
        });
        return requestHandle;
    }


    /**
     * Passes no handle, so a fresh one is created; only retry passes an existing handle back in.
     */
    @Override
    public DataHandle replaceTaskTryAudio(String tryAudioFile, long tryAudioId, long taskId, @NonNull TaskCallback<TryAudioResult> callback) {
        return internalReplaceTaskTryAudio(tryAudioFile, tryAudioId, taskId, callback, null);
    }

    /**
     * Uploads the file through PlaybackController and, if the upload succeeds, posts the returned
     * URL with media info via replaceTaskTryAudio2Service. When externalDH is given it is reused,
     * so a retried upload keeps updating the caller's original handle.
     */
    private DataHandle internalReplaceTaskTryAudio(String tryAudioFile, long tryAudioId, long taskId,
                                                   @NonNull final TaskCallback<TryAudioResult> callback,
                                                   DataHandle externalDH) {
        final String audioFilePath = tryAudioFile;
        final int uploadType = 2;
        final int playTime = MediaUtils.queryPlayStatus(tryAudioFile);
        final long oldTryRecordAudioId = tryAudioId;
        final long taskId2 = taskId;
        // The tag holds the Long upload id once uploadImage returns, and an upload callback later
        // replaces it with a TaskTryAudioDataHolder. cancel acts only on a Long tag, and retry
        // acts only on a holder.
        final DataHandle finalDataHandle = null != externalDH ? externalDH : new DataHandle() {
            @Override
            public void cancel() {
                if (tag instanceof Long) {
                    PlaybackController.getInstance().cancelUpload((Long) tag);
                }
            }

            @Override
            public boolean retry() {
                if(tag instanceof TaskTryAudioDataHolder) {
                    TaskTryAudioDataHolder holder = (TaskTryAudioDataHolder) tag;
                    // Overlapping retries are refused; the holder's internalCallback clears the
                    // flag when the retried attempt finishes.
                    if(holder.isRetrying) {
                        return false;
                    } else {
                        holder.isRetrying = true;
                    }
                    // 已上传过音频时只重试提交，否则从上传开始重试
                    if(holder.audioUrl != null && holder.audioUrl.length() != 0) {
                        // Retries report to internalCallback, which clears isRetrying and then
                        // forwards to the original callback.
                        replaceTaskTryAudio2Service(holder.audioFilePath, holder.audioUrl, holder.oldTryRecordAudioId , holder.taskId , holder.internalCallback);
                    } else {
                        // Passing this handle makes the restarted upload re-tag the same handle
                        // with its new upload id.
                        internalReplaceTaskTryAudio(holder.audioFilePath , holder.oldTryRecordAudioId , holder.taskId , holder.internalCallback , this);
                    }
                    return true;
                }
                return false;
            }
        };
        final TaskCallback<TryAudioResult>  finalCallback = callback;
        long handel = PlaybackController.getInstance().uploadImage(tryAudioFile, uploadType, playTime,
                new PlaybackController.UploadCallback() {

                    public int lastProgress;

                    @Override
                    public void onFail(String msg) {
                        // If the upload fails, this records what a retry needs and reports code 1.
                        // audioUrl is not set here, so a retry restarts from the upload.
                        TaskTryAudioDataHolder holder = null;
                        if(finalDataHandle.tag instanceof TaskTryAudioDataHolder) {
                            holder = (TaskTryAudioDataHolder) finalDataHandle.tag;
                        } else {
                            holder = new TaskTryAudioDataHolder();
                            finalDataHandle.tag = holder;
                        }
                        holder.audioFilePath = audioFilePath;
                        holder.taskId = taskId2;
                        holder.oldTryRecordAudioId = oldTryRecordAudioId;
                        holder.callback = finalCallback;
                        finalCallback.onFail(1, msg);
                    }

                    @Override
                    public void onProgress(long current, long max) {
                        if (!(finalCallback instanceof TaskProgressCallback)) {
                            return;
                        }
                        // Upload percent is reported only when it rises, and 100 is reported as 99
                        // (300 of 300 bytes shows 99). The caller therefore never sees 100 from
                        // this stage; completion arrives as onSuc after the submit.
                        int progress = (int) ((current * 1.0f) / max * 100);
                        if (progress > lastProgress) {
                            lastProgress = progress;
                            if (progress == 100) {
                                progress = 99;
                            }
                            ((TaskProgressCallback<TryAudioResult>) finalCallback).onProgress(progress);
                        }
                    }

                    @Override

                    public void onSuc(String data) {
                        // After a successful upload, the returned URL is stored so that a later
                        // retry goes straight to the submit step; the submit then starts.
                        TaskTryAudioDataHolder holder = null;
                        if(finalDataHandle.tag instanceof TaskTryAudioDataHolder) {
                            holder = (TaskTryAudioDataHolder) finalDataHandle.tag;
                        } else {
                            holder = new TaskTryAudioDataHolder();
                            finalDataHandle.tag = holder;
                        }
                        holder.audioFilePath = audioFilePath;
                        holder.audioUrl = data;
                        holder.taskId = taskId2;
                        holder.oldTryRecordAudioId = oldTryRecordAudioId;
                        holder.callback = finalCallback;
                        replaceTaskTryAudio2Service(audioFilePath, data, oldTryRecordAudioId, taskId2, finalCallback);
                    }
                });
        // Sets the tag to the upload id returned by uploadImage, which is what cancel uses.
        finalDataHandle.tag = handel;
        return finalDataHandle;
    }


    // 提交替换试音样本
    private void replaceTaskTryAudio2Service(String tryAudioFile, String data, long tryAudioId, long taskId, @NonNull final TaskCallback<TryAudioResult> callback) {
        // Media info is filled from the audio file and the body is built inside the Runnable given
        // to ThreadUtils.execute. The body is then posted as JSON to the try-task URL.
        final String url = TaskUrls.tryTaskUrl;
        final Map<String, String> header = new HashMap<>();
        header.put("Content-Type", "application/json");
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                MediaUtils.MediaInfo mediaInfo = new MediaUtils.MediaInfo();
                MediaUtils.fillMediaInfo(mediaInfo, tryAudioFile);
                try {
                    byte[] body = TaskUrls.buildTryUploadBody(tryAudioId, taskId, data, mediaInfo);
                    final HttpRequest httpRequest = new HttpRequest(url, body, header, null);
                    HttpClient2.getInstance().getClient().enqueue(httpRequest, new HttpClient.FetchCallback() {
                        @Override
                        public void onFetch(@NonNull HttpResponse response) {
                            if (response.isSuccess()) {
                                try {
                                    String res = response.getBodyText();
                                    JSONObject jsonObject = new JSONObject(res);
                                    int code = jsonObject.optInt("code");
                                    // Code 200 counts as success even when data cannot be parsed;
                                    // in that case an empty TryAudioResult is delivered.
                                    if (200 == code) {
                                        TryAudioResult tryAudioResult = null;
                                        try {
                                            String tmp = jsonObject.optJSONObject("data").toString();
                                            tryAudioResult = MyTaskParse.parseTryAudioResult(tmp);
                                        } catch (Exception e) {
                                            tryAudioResult = new TryAudioResult();
                                        }
                                        callback.onSuc(tryAudioResult);
                                    } else {
                                        // Server code -1000 is passed through with its message.
                                        // Other non-200 codes, unreadable bodies, transport
                                        // failures and body-building errors are all reported as
                                        // code 2.
                                        if(code == -1000) {
                                            callback.onFail(code , jsonObject.optString("msg"));
                                        } else {
                                            callback.onFail(2, jsonObject.optString("msg"));
                                        }
                                    }
                                } catch (Exception e) {
                                    callback.onFail(2, "请稍后重试");
                                }
                            } else {
                                callback.onFail(2, "请稍后重试");
                            }
                        }
                    });
                } catch (Exception e) {
                    callback.onFail(2, "请稍后重试");
                }
            }
        });
    }


    /**
     * Submitting is a replace with tryAudioId -1, so both go through the same upload-then-post
     * flow.
     */
    @Override
    public DataHandle submitTaskTryAudio(String tryAudioFile, long taskId, @NonNull TaskCallback<TryAudioResult> callback) {
        return replaceTaskTryAudio(tryAudioFile, -1, taskId, callback);
    }

}
