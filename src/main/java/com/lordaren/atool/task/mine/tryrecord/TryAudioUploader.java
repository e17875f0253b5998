/*
 * Uploads a trial audio recording as a small state machine and reports each transition to a
 * TryAudioListener. startUpload enters runUploadStep, which first asks the BookFetcher service for
 * a token. If PlaybackController.isFileUploaded accepts the token and it is non-empty,
 * runUploadStep calls itself to send it through replaceTaskTryAudio with recordId and taskId. A
 * failed request is retried through the saved DataHandle; if the retry is refused, the step falls
 * back to a fresh token fetch. The calls and callbacks share the state, token and handle, so a
 * call made while a fetch or upload is running does nothing.
 */
package com.lordaren.atool.task.mine.tryrecord;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lordaren.atool.task.mine.data.TryAudioResult;
import com.lordaren.atool.task.mine.data.source.IMyTaskDataSource;
import com.lordaren.atool.task.mine.data.source.MyTaskNetDataSource;

import app.book.listener.BookFetcher;
import task.mine.launcher.TaskProgressCallback;
import app.task.PlaybackController;
import report.ReportContext;
import service.ServiceLocator;

public class TryAudioUploader {
    /**
     * The code compares these states by exact value, not by order. States 3 and 8 let a new fetch
     * start, and 5 and 7 lead to the retry branch; the listener receives these raw numbers.
     */
    private static final int STATE_WAIT = 0;
    private static final int STATE_AT_WORK = 1;
    private static final int STATE_PREPARE_DONE = 2;
    private static final int STATE_REQUEST_UPLOADING = 4;
    private static final int STATE_UPLOAD_DONE = 8;
    private static final int STATE_FAIL_BY_UNSUPPORTED = 3;
    private static final int STATE_FAIL_BY_AUTH = 5;
    private static final int STATE_FAIL = 7;

    private int state;

    private final ReportContext reportContext;
    private final long taskId;
    /**
     * Zero unless the four-argument constructor supplies it. Each successful upload replaces it
     * with the result id, which the next replaceTaskTryAudio call then receives.
     */
    private long recordId;
    @NonNull
    private final TryAudioListener listener;
    private final IMyTaskDataSource dataSource;
    private final BookFetcher recordChecker;
    /**
     * Handle of the latest replace request, used by cancelUpload and by the retry branch.
     */
    private IMyTaskDataSource.DataHandle uploadHandle;
    private String uploadToken;

    public TryAudioUploader(@Nullable ReportContext reportContext, long taskId,
                            @NonNull TryAudioListener listener) {
        this.reportContext = reportContext;
        this.listener = listener;
        this.taskId = taskId;
        this.dataSource = new MyTaskNetDataSource();
        this.recordChecker = (BookFetcher) ServiceLocator.getInstance().getService(BookFetcher.class.getName());
        this.state = STATE_WAIT;
    }

    public TryAudioUploader(@Nullable ReportContext reportContext, long taskId, long recordId,
                            @NonNull TryAudioListener listener) {
        this.reportContext = reportContext;
        this.listener = listener;
        this.taskId = taskId;
        this.recordId = recordId;
        this.dataSource = new MyTaskNetDataSource();
        this.recordChecker = (BookFetcher) ServiceLocator.getInstance().getService(BookFetcher.class.getName());
        this.state = STATE_WAIT;
    }

    public void cancelUpload() {
        if (uploadHandle != null) {
            // Only the request phase is cancelled; a token fetch in progress is not touched.
            uploadHandle.cancel();
        }
    }

    private void runUploadStep() {
        // A fetch or an upload is already running, so a repeated call cannot start a second one.
        if (STATE_AT_WORK == state || STATE_REQUEST_UPLOADING == state) {
            return;
        }
        if (STATE_WAIT == state || STATE_FAIL_BY_UNSUPPORTED == state || STATE_UPLOAD_DONE == state) {
            state = STATE_AT_WORK;
            recordChecker.fetchBook(reportContext, new BookFetcher.ResultCallback<String>() {
                @Override
                public void onResult(String s) {
                    if (!PlaybackController.getInstance().isFileUploaded(s)) {
                        // A token that fails the check ends in state 3, from which the next call
                        // fetches again.
                        state = STATE_FAIL_BY_UNSUPPORTED;
                        notifyListenerState();
                    } else {
                        if (TextUtils.isEmpty(s)) {
                            state = STATE_FAIL_BY_UNSUPPORTED;
                        } else {
                            uploadToken = s;
                            state = STATE_PREPARE_DONE;
                            // With state 2 the recursive call goes straight to the request branch.
                            // The notify that follows reports whatever state that call left,
                            // normally 4.
                            runUploadStep();
                        }
                        notifyListenerState();
                    }
                }

                @Override
                public void onCancel() {
                    // Cancelling the fetch returns quietly to waiting, so the next call starts
                    // over.
                    state = STATE_WAIT;
                }
            });
        } else if (STATE_PREPARE_DONE == state) {
            state = STATE_REQUEST_UPLOADING;
            notifyListenerState();
            notifyStart();
            uploadHandle = dataSource.replaceTaskTryAudio(uploadToken, recordId, taskId, new TaskProgressCallback<TryAudioResult>() {

                @Override
                public void onSuc(TryAudioResult audioResult) {
                    recordId = audioResult.id;
                    state = STATE_UPLOAD_DONE;
                    notifyListenerState();
                    listener.onSuccess(audioResult);
                }

                @Override
                public void onFail(int errCode, String errMsg) {
                    // Error code 1 becomes the auth failure and the server message is dropped.
                    // Both failure states take the retry branch on the next call.
                    if (errCode == 1) {
                        state = STATE_FAIL_BY_AUTH;
                        listener.onFail(errCode, "");
                    } else {
                        state = STATE_FAIL;
                        listener.onFail(errCode, errMsg);
                    }
                    notifyListenerState();
                }

                @Override
                public void onProgress(int progress) {
                    listener.onProgress2(progress);
                }
            });
        } else {
            // Retry the failed request, or start over when it cannot be retried.
            if (uploadHandle.retry()) {
                notifyStart();
                // This branch is reached only in states 5 and 7. Only a plain failure (7) reports
                // full progress when retried; an auth failure resumes without a progress event.
                if (state == STATE_FAIL) {
                    listener.onProgress2(100);
                }
                state = STATE_REQUEST_UPLOADING;
                notifyListenerState();
            } else {
                // When the retry is refused, the state drops to waiting and the recursive call
                // starts a fresh token fetch.
                state = STATE_WAIT;
                runUploadStep();
            }
        }
    }

    public void startUpload() {
        runUploadStep();
    }

    private void notifyStart() {
        listener.start();
    }

    private void notifyListenerState() {
        listener.onStateChanged(state);
    }

    /**
     * start fires before each new request and before each accepted retry; onStateChanged receives
     * the raw state codes above.
     */
    public interface TryAudioListener {

        void onStateChanged(int state);

        void onSuccess(TryAudioResult result);

        void onProgress2(int progress);

        void onFail(int errCode, String message);

        void start();
    }
}
