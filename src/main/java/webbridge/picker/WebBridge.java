/*
 * Implements the third-party module for the web view. It builds WebView fragments and asks
 * QnuUploadService whether a path is supported and what type it is. It submits transfers to the
 * COS manager, or, when COS is disabled, to the Qnu service as one of four task kinds. Both routes
 * get the caller's callback through wrapDownloadCallback, and the returned task id is what
 * removeTask uses to cancel. Activity results, the picker delegate and the share API are handed to
 * shared singletons.
 */
package webbridge.picker;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import report.ReportContext;
import app.result.ActivityResultDispatcher;
import share.ShareProvider;
import transfer.DownloadTask;
import app.upload.ChunkUploadTask;
import app.upload.FileUploadTask;
import app.upload.ImageUploadTask;
import app.upload.QnuUploadService;
import app.upload.UploadTask;

import com.lordaren.toolsmodule.webview.WebViewFragment;
import com.lordaren.toolsmodule.webview.base.BaseWebFragment;

import cos.CosConfig;
import cos.CosUploadMgr;

import thirdparty.ThirdPartyApi;
import thirdparty.ThirdPartyModule;
import thirdparty.ThirdPartyShareHandler;

public class WebBridge implements ThirdPartyModule {

    @Override
    public void initModule(Context context) {

    }

    @Override
    public Fragment createFragment(ReportContext channel, String url) {
        return WebViewFragment.newInstance(channel, url);
    }

    @Override
    public Fragment createPreviewFragment(ReportContext channel, String host, String path, String ext, String params) {
        return WebViewFragment.newInstance(channel, host, path, ext, params);
    }

    @Override
    public boolean isSupported(String path) {
        // Path checks always go to the Qnu service, even when COS runs the transfer.
        return QnuUploadService.getInstance().isValidPath(path);
    }

    @Override
    public int getPlatformCode(String path) {
        return QnuUploadService.getInstance().getPathType(path);
    }

    @Override
    public String getCachePath() {
        return BaseWebFragment.getCachePath();
    }

    @Override
    public long download(String path, int contentType, int pathType, long uid, String token,
                         final DownloadCallback callback) {
        // Wrapped once, so progress filtering is the same whichever backend runs the task.
        DownloadTask.DownloadListener callback2 = wrapDownloadCallback(callback);
        // With COS enabled, every request goes there and pathType is not passed.
        if (CosConfig.isEnabled()) {
            // This id comes from the COS manager; removeTask asks that manager first, so such ids
            // reach it.
            return CosUploadMgr.getInstance().submitUpload(path, contentType, uid, token, callback2);
        }
        DownloadTask service = QnuUploadService.getInstance();
        DownloadTask.UploadRequest uploadRequest;
        // Content types 0, 1 and 2 pick the task type. Any other value, including negatives, falls
        // back to the chunked task. Only types 0 and 2 take pathType.
        if (contentType == 0) {
            uploadRequest = new UploadTask(path, pathType, uid, token);
        } else if (contentType == 1) {
            uploadRequest = new ImageUploadTask(path, uid, token);
        } else if (contentType == 2) {
            uploadRequest = new FileUploadTask(path, pathType, uid, token);
        } else {
            uploadRequest = new ChunkUploadTask(path, uid, token);
        }
        service.upload(uploadRequest, callback2);
        // The id is read from the request object after it has been handed to the service.
        return uploadRequest.getTaskId();
    }

    /**
     * Forwards events to the callback, reporting progress only when the percentage grows
     * and ignoring progress once the transfer has finished.
     */
    public final DownloadTask.DownloadListener wrapDownloadCallback(@Nullable final DownloadCallback callback) {
        return new DownloadTask.DownloadListener() {
            // Set by cancel, failure and success alike. After any of them progress is dropped,
            // though only onProgress checks the flag.
            public boolean cancelled = false;
            // Highest percentage forwarded so far; because it starts at 0, a 0% update is never
            // forwarded.
            public int lastProgress = 0;

            @Override
            public void onCancel() {
                cancelled = true;
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                cancelled = true;
                if (callback != null) {
                    callback.onFail(code, msg);
                }
            }

            @Override
            public void onProgress(long currentSize, long totalSize) {
                if (cancelled) {
                    return;
                }
                int progress = 0;
                if (totalSize > 0) {
                    // Example: 512 of 2048 bytes gives 25 and is forwarded, while 520 of 2048 also
                    // gives 25 and is dropped. A totalSize of 0 or less leaves progress at 0, so
                    // nothing is forwarded.
                    progress = (int) ((1.0f * currentSize / totalSize) * 100);
                }
                if (progress > lastProgress) {
                    lastProgress = progress;
                    if (callback != null) {
                        // The callback gets the raw sizes, not the percentage worked out here.
                        callback.onProgress(currentSize, totalSize);
                    }
                }
            }

            @Override
            public void onSuc(String path) {
                cancelled = true;
                if (callback != null) {
                    callback.onSuc(path);
                }
            }
        };
    }

    @Override
    public void removeTask(long taskId) {
        // An id the COS manager does not know goes to the Qnu service's cancel.
        if (CosUploadMgr.getInstance().hasTask(taskId)) {
            CosUploadMgr.getInstance().cancel(taskId);
        } else {
            QnuUploadService.getInstance().cancel(taskId);
        }
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Results, including a null intent, go to the shared dispatcher unchanged.
        ActivityResultDispatcher.getInstance().dispatch(requestCode, resultCode, data);
    }

    @NonNull
    @Override
    public ThirdPartyShareHandler getThirdPartyHandler() {
        // The same shared delegate on every call, so its pick-in-progress state is shared with
        // every other user of getDefaultHost.
        return PhotoPickerDelegate.getDefaultHost();
    }

    @NonNull
    @Override
    public ThirdPartyApi getApiProvider() {
        return ShareProvider.getApi();
    }
}
