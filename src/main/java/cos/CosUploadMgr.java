/*
 * Uploads a local file to COS through a listener-based transfer interface. submitUpload checks the
 * file, registers an UploadTask under a negative id and fetches temporary credentials, then
 * startUpload hands a PutObjectRequest to a TransferManager kept per region. SDK progress and
 * result callbacks are dropped unless they belong to the current attempt and the task is neither
 * cancelled nor finished. An authorization failure triggers one credential refresh and a restart.
 * completeUpload, failUpload and cancelTask each claim the task's single outcome, remove it from
 * tasks and post the listener call through EventBus.
 */
package cos;

import android.util.Log;

import androidx.annotation.NonNull;

import transfer.DownloadTask;
import transfer.PathUtils;
import app.support.AppHolder;
import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.PutObjectRequest;
import com.tencent.cos.xml.transfer.COSXMLTask;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import event.EventBus;

public final class CosUploadMgr implements DownloadTask {
    public static final String TAG = "CosUploadMgr";
    public static final CosUploadMgr INSTANCE = new CosUploadMgr();

    /**
     * Ids count down from -2, so each call gets -2, -3, -4 and so on; -1 means rejection.
     */
    public final AtomicLong nextId = new AtomicLong(-2L);
    /**
     * Holds live tasks by id; an entry is removed when an outcome is claimed or on cancel, so
     * hasTask turns false once the listener call is scheduled.
     */
    public final Map<Long, UploadTask> tasks = new ConcurrentHashMap<Long, UploadTask>();
    /**
     * Holds one TransferManager per region, created lazily; this is a plain HashMap, so it is read
     * and written only inside the synchronized getTransferManager.
     */
    public final Map<String, TransferManager> managers = new HashMap<String, TransferManager>();
    public final CosCredentialClient credentials = CosCredentialClient.getInstance();

    public static CosUploadMgr getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean isValidPath(String path) {
        return PathUtils.isSupportedPath(path) && PathUtils.isAccessiblePath(path);
    }

    @Override
    public int getPathType(String path) {
        return PathUtils.getPathType(path);
    }

    @Override
    public long upload(@NonNull UploadRequest request, DownloadListener l) {
        return submitUpload(request.getFilePath(), request.getBizType(), request.getExtraParam(), request.getExtraInfo(), l);
    }

    /**
     * Returns the new id, or -1 on rejection. A null listener gets -1 with no callback, while an
     * empty path or a missing or non-regular file gets -1 plus an onFail posted through EventBus.
     * The outcome of an accepted upload arrives later, only through the listener.
     */
    public long submitUpload(String filePath, int contentType, long uid, String ticket, DownloadListener l) {
        if (l == null) {
            return -1L;
        }
        if (filePath == null || filePath.trim().isEmpty()) {
            dispatchFail(l, -1, "上传文件路径为空");
            return -1L;
        }
        try {
            // Creating the File and checking it can throw, for example a SecurityException; that
            // is reported with its own failure message.
            File file = new File(filePath);
            if (!file.exists() || !file.isFile()) {
                dispatchFail(l, -1, "要上传的文件不存在");
                return -1L;
            }
        } catch (Throwable t) {
            dispatchFail(l, -1, "无法获取要上传的文件");
            return -1L;
        }

        final String bizId = ContentTypes.getTypeName(contentType);
        final long id = nextId.getAndDecrement();
        // uid and ticket are stored in the task's expiry and tag fields, which refreshCredentials
        // later passes back to the credential client.
        final UploadTask task = new UploadTask(id, bizId, filePath, contentType, uid, ticket, l);
        // The task is registered before the credential request, so cancel(id) can find it while
        // credentials are still pending.
        tasks.put(id, task);

        // This first request passes false where refreshCredentials passes true. The callback may
        // arrive after a cancel, hence the flag check in onSuccess.
        credentials.requestCredential(bizId, uid, ticket, false, new CosCredentialClient.CredentialCallback() {
            @Override
            public void onSuccess(CosCredential credential) {
                if (task.isCancelled() || task.isStarted()) {
                    return;
                }
                startUpload(task, credential, true);
            }

            @Override
            public void onFailure(int code, String msg) {
                failUpload(task, code, "获取COS上传凭证失败：" + CosCredentialClient.sanitizeMessage(msg));
            }
        });
        return id;
    }

    @Override
    public void cancel(long id) {
        if (!tasks.containsKey(id)) {
            return;
        }
        final UploadTask task = tasks.remove(id);
        if (task == null) {
            return;
        }
        task.cancel();
        // This is null while credentials are pending. startUpload re-checks the cancelled flag
        // after storing the SDK task to cover that gap.
        final COSXMLTask uploadTask = task.uploadTask;
        if (uploadTask != null) {
            try {
                uploadTask.cancel();
            } catch (Throwable ignored) {
            }
        }
        cancelTask(task);
    }

    public boolean hasTask(long id) {
        return tasks.containsKey(id);
    }

    public final void startUpload(final UploadTask task, final CosCredential credential, final boolean canRefresh) {
        if (task.isCancelled() || task.isStarted()) {
            return;
        }
        // Callbacks from an older attempt are ignored once a new attempt has begun
        final int attempt = task.nextAttempt();
        // The key is built once per task, so a restart after a credential refresh writes to the
        // same object key.
        if (task.objectKey == null) {
            task.objectKey = CosKeyUtils.buildObjectKey(credential.path, task.filePath);
        }
        final String objectKey = task.objectKey;
        try {
            // This is checked before touching the SDK, because getTransferManager passes this
            // context to CosXmlService.
            if (AppHolder.getAppContext() == null) {
                failUpload(task, -1, "COS SDK 初始化失败：应用上下文为空");
                return;
            }
            final PutObjectRequest request = new PutObjectRequest(credential.bucketId, objectKey, task.filePath);
            // The signing start time is backdated 60 seconds, e.g. currentTimeMillis 5,000,000
            // gives 4,940. expiredTime is taken from the credential unchanged.
            request.setCredential(new SessionQCloudCredentials(
                    credential.tmpSecretId,
                    credential.tmpSecretKey,
                    credential.sessionToken,
                    System.currentTimeMillis() / 1000 - 60,
                    credential.expiredTime));
            final TransferManager transferManager = getTransferManager(credential.region);
            final COSXMLUploadTask uploadTask = transferManager.upload(request, null);
            if (uploadTask == null) {
                failUpload(task, -1, "COS 上传任务创建失败");
                return;
            }
            // The task is stored before the cancel check, so a cancel racing with this method
            // either finds and cancels this SDK task itself or is caught just below.
            task.uploadTask = uploadTask;
            if (task.isCancelled()) {
                uploadTask.cancel();
                cancelTask(task);
                return;
            }

            uploadTask.setCosXmlProgressListener(new CosXmlProgressListener() {
                @Override
                public void onProgress(long progress, long max) {
                    if (!task.isAttempt(attempt) || task.isCancelled() || task.isStarted()) {
                        return;
                    }
                    // The percent is clamped to 100 and is 0 when max is not positive; 512 of 2048
                    // gives 25. A later callback still at 25 is dropped by advanceProgress, and
                    // the listener gets raw bytes, not the percent. lastProgress is not reset on
                    // restart, so reports resume only once the earlier peak is passed.
                    final long percent = max > 0 ? Math.min(100L, progress * 100L / max) : 0L;
                    if (!task.advanceProgress(percent)) {
                        return;
                    }
                    postToMain(new Runnable() {
                        @Override
                        public void run() {
                            task.listener.onProgress(progress, max);
                        }
                    });
                }
            });
            uploadTask.setCosXmlResultListener(new CosXmlResultListener() {
                @Override
                public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                    if (!task.isAttempt(attempt) || task.isCancelled() || task.isStarted()) {
                        return;
                    }
                    try {
                        // buildObjectUrl may throw IllegalArgumentException, which turns a
                        // finished upload into a failure report.
                        String url = CosKeyUtils.buildObjectUrl(credential.domain, objectKey);
                        completeUpload(task, url);
                    } catch (IllegalArgumentException ex) {
                        failUpload(task, -1, "COS 上传成功但访问地址无效");
                    }
                }

                @Override
                public void onFail(CosXmlRequest request,
                                   CosXmlClientException clientException,
                                   CosXmlServiceException serviceException) {
                    if (!task.isAttempt(attempt) || task.isCancelled() || task.isStarted()) {
                        return;
                    }
                    // When both exceptions are set, the service exception is used; with neither, a
                    // generic -1 failure is reported.
                    final Exception exception = serviceException != null ?
                            serviceException : clientException;
                    final int code;
                    final String message;
                    final String requestId;
                    if (exception == null) {
                        code = -1;
                        message = "COS 上传失败";
                        requestId = "";
                    } else {
                        code = statusCodeOf(exception);
                        message = describeError(exception);
                        requestId = requestIdOf(exception);
                    }
                    Log.w(TAG, "COS upload failed: bizId=" + task.bizId +
                            ", key=" + objectKey +
                            ", requestId=" + requestId +
                            ", code=" + code +
                            ", msg=" + message);
                    // canRefresh is true only on the first start, so an authorization error after
                    // a refresh fails the task instead of refreshing again.
                    if (canRefresh && isAuthError(code, message)) {
                        refreshCredentials(task);
                    } else {
                        failUpload(task, code, message);
                    }
                }
            });
        } catch (Throwable t) {
            Log.w(TAG, "COS upload start failed: " + describeError(t));
            // Any exception while building the request or manager becomes a failure; failUpload
            // still reports nothing if an outcome was already claimed.
            failUpload(task, -1, "COS 上传初始化失败");
        }
    }

    /**
     * Requests a credential with true and the task's stored expiry and tag, then restarts with
     * canRefresh false. The nextAttempt call in that restart makes callbacks from the failed SDK
     * task stale.
     */
    public final void refreshCredentials(final UploadTask task) {
        credentials.requestCredential(task.bizId, task.expiry, task.tag, true, new CosCredentialClient.CredentialCallback() {
            @Override
            public void onSuccess(CosCredential credential) {
                startUpload(task, credential, false);
            }

            @Override
            public void onFailure(int code, String msg) {
                failUpload(task, code, "COS 凭证刷新失败：" + CosCredentialClient.sanitizeMessage(msg));
            }
        });
    }

    public final void completeUpload(final UploadTask task, final String url) {
        // tryStart lets only the first of completeUpload, failUpload and cancelTask reach the
        // listener; the others return silently.
        if (!task.tryStart()) {
            return;
        }
        tasks.remove(task.id);
        postToMain(new Runnable() {
            @Override
            public void run() {
                task.listener.onSuc(url);
            }
        });
    }

    /**
     * Matches HTTP 403, or any listed marker in the lowercased message. "ExpiredToken" becomes
     * "expiredtoken" and matches, while status 500 with a null message returns false.
     */
    public static boolean isAuthError(int statusCode, String msg) {
        if (statusCode == 403) {
            return true;
        }
        final String lower = msg == null ? "" : msg.toLowerCase(Locale.US);
        return lower.contains("expiredtoken")
                || lower.contains("request has expired")
                || lower.contains("invalidaccesskeyid")
                || lower.contains("accessdenied")
                || lower.contains("signature")
                || lower.contains("credential");
    }

    public final void failUpload(final UploadTask task, final int code, final String msg) {
        if (!task.tryStart()) {
            return;
        }
        tasks.remove(task.id);
        // Every failure message is sanitized here before it reaches the listener, whatever the
        // caller passed.
        final String safeMessage = CosCredentialClient.sanitizeMessage(msg);
        postToMain(new Runnable() {
            @Override
            public void run() {
                task.listener.onFail(code, safeMessage);
            }
        });
    }

    public final void cancelTask(final UploadTask task) {
        if (!task.tryStart()) {
            return;
        }
        tasks.remove(task.id);
        postToMain(new Runnable() {
            @Override
            public void run() {
                task.listener.onCancel();
            }
        });
    }

    /**
     * Used only for rejections before a task exists, so there is no outcome flag to claim and no
     * tasks entry to remove.
     */
    public final void dispatchFail(final DownloadListener l, final int code, final String msg) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                l.onFail(code, msg);
            }
        });
    }

    /**
     * Every listener call goes through an EventBus task instead of running on the SDK or
     * credential callback thread.
     */
    public final void postToMain(final Runnable runnable) {
        EventBus.getInstance().post(new EventBus.Task() {
            @Override
            public void call() {
                runnable.run();
            }
        });
    }

    /**
     * Synchronized so that concurrent starts for one region create and cache a single manager. The
     * manager uses HTTPS and takes its upload sizes from CosConfig.
     */
    public final synchronized TransferManager getTransferManager(String region) {
        TransferManager manager = managers.get(region);
        if (manager != null) {
            return manager;
        }
        CosXmlServiceConfig config = new CosXmlServiceConfig.Builder()
                .setRegion(region)
                .isHttps(true)
                .builder();
        CosXmlService service = new CosXmlService(AppHolder.getAppContext(), config);
        TransferConfig transferConfig = new TransferConfig.Builder()
                .setDivisionForUpload(CosConfig.getMaxFileSize())
                .setSliceSizeForUpload(CosConfig.getMultipartThreshold())
                .build();
        manager = new TransferManager(service, transferConfig);
        managers.put(region, manager);
        return manager;
    }

    /**
     * Returns empty for null. Otherwise it takes getMessage of a Throwable or String.valueOf of
     * anything else, then sanitizes it.
     */
    public static String describeError(Object exception) {
        if (exception == null) {
            return "";
        }
        String message = exception instanceof Throwable ?
                ((Throwable) exception).getMessage() :
                String.valueOf(exception);
        return CosCredentialClient.sanitizeMessage(message);
    }

    /**
     * Tries the listed method names in order by reflection, so any exception type exposing one of
     * them works; returns empty when none yields a value.
     */
    public static String requestIdOf(Object exception) {
        Object value = invokeFirstGetter(exception,
                "getRequestId", "requestId", "getRequestID");
        return value == null ? "" :
                CosCredentialClient.sanitizeMessage(String.valueOf(value));
    }

    /**
     * A Number is narrowed with intValue and a String such as "404" is parsed. Anything else,
     * including "abc" or no matching getter, yields -1.
     */
    public static int statusCodeOf(Object exception) {
        Object value = invokeFirstGetter(exception,
                "getStatusCode", "getHttpCode", "getStatus", "statusCode");
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt((String) value);
            } catch (NumberFormatException ignored) {
            }
        }
        return -1;
    }

    // Returns the result of the first named no-arg method that can be invoked on target
    public static Object invokeFirstGetter(Object target, String... names) {
        for (String name : names) {
            try {
                return target.getClass().getMethod(name).invoke(target);
            } catch (Throwable ignored) {
            }
        }
        return null;
    }
}
