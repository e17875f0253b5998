/*
 * Java side of the native upload library: it loads the shared libraries, starts the native side
 * once, and wraps the native upload, cancel, speed and checksum calls. getInstance builds the
 * singleton and runs init, which passes UploadNativeCallback's class name to native code and
 * subscribes the manager to network changes. upload wraps the data source and the request callback
 * in separate UploadNativeCallback objects, which native code then uses through that class's
 * static bridges.
 */
package com.lordaren.karaoke.upload;

import android.text.TextUtils;
import android.util.Log;

public class UploadManager implements NetworkStateListener {

    public static final String TAG = "UploadNativeTag";
    /**
     * Becomes true only after all three libraries load; a failure leaves it false, so the next
     * loadNativeSo call tries again.
     */
    private static boolean sLibLoaded = false;
    private static volatile UploadManager sInstance = null;
    private volatile boolean mHasInited = false;

    static {
        // Loads the libraries at class initialization, so static wrappers such as crc64Data can
        // reach native code without getInstance.
        loadNativeSo();
        sInstance = null;
    }

    public static String crc64Data(byte[] data) {
        // Null or zero-length input returns null without a native call.
        if (data != null && data.length != 0) {
            return nativeCrc64Data(data);
        }
        return null;
    }

    public static String crc64File(String data) {
        // A null or empty path returns null without a native call.
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        return nativeCrc64File(data);
    }

    public static UploadManager getInstance() {
        // Double-checked locking: the volatile field is assigned only after init has run. A failed
        // init still publishes the instance, but mHasInited stays false, so a later init call
        // tries again.
        if (sInstance == null) {
            synchronized (UploadManager.class) {
                if (sInstance == null) {
                    UploadManager manager = new UploadManager();
                    manager.init();
                    sInstance = manager;
                }
            }
        }
        return sInstance;
    }

    public static void loadNativeSo() {
        if (sLibLoaded) {
            return;
        }
        synchronized (UploadManager.class) {
            if (sLibLoaded) {
                return;
            }
            try {
                // The shared C++ runtime and netbase are loaded before upload, so both are already
                // in the process when upload is linked.
                System.loadLibrary("c++_shared");
                System.loadLibrary("netbase");
                System.loadLibrary("upload");
                sLibLoaded = true;
            } catch (Exception | UnsatisfiedLinkError e) {
                Log.e(TAG, "load lib upload fail, " + e);
                sLibLoaded = false;
            }
        }
    }

    private static native void nativeCancelAllTask(int appId);

    private static native void nativeCancelTask(long taskId, int reason);

    private static native String nativeCrc64Data(byte[] data);

    private static native String nativeCrc64File(String path);

    private static native long nativeGetUploadSpeed(long taskId);

    private static native boolean nativeInitApp(String callbackClassName);

    private static native void nativeNotifyQnuRequestResult(long callback, int cmdId, int error,
                                                            int httpCode, String url, byte[] rspBody);

    private static native void nativePostNotification(String event, String value);

    private static native void nativeSetUploadSpeedLimit(int speedLimit);

    private static native void nativeSwitchServer(int type);

    private static native long nativeUpload(boolean saveRecord, UploadNativeCallback callback, String localPath, byte[] localData,
                                            byte[] bussinessData, String fileName, long retryTime, int expired, int useQuic,
                                            int connected, String bucketName, String appId, String region, String eTag,
                                            String dirId, int priority, String domain, String pathName, int maxRetryTimes,
                                            String sign, String nonce, UploadNativeCallback resultCallback);

    public static void notifyQnuRequestResult(long taskId, int cmdId, int error, int httpCode, String url, byte[] rspBody) {
        nativeNotifyQnuRequestResult(taskId, cmdId, error, httpCode, url, rspBody);
    }

    public void cancel(long taskId, int reason) {
        nativeCancelTask(taskId, reason);
    }

    public void cancelAll(int appId) {
        nativeCancelAllTask(appId);
    }

    public long getUploadSpeed(long taskId) {
        return nativeGetUploadSpeed(taskId);
    }

    @Override
    public void onNetworkStateChanged(NetworkState oldState, NetworkState newState) {
        // Only the new state is forwarded, converted to the native code string; connected Wi-Fi,
        // for example, becomes "5".
        nativePostNotification("networkstatus", UploadNativeCallback.networkStatusToNative(newState));
    }

    public boolean init() {
        if (mHasInited) {
            return true;
        }
        loadNativeSo();
        // The slash-separated name is the JNI form of the callback class. The listener is added
        // and the flag set only when native init succeeds; otherwise false is returned.
        if (nativeInitApp("com/lordaren/karaoke/upload/UploadNativeCallback")) {
            NetworkDash.addListener(this);
            mHasInited = true;
            return true;
        }
        return false;
    }

    public void setUploadSpeedLimit(int mbps) {
        nativeSetUploadSpeedLimit(mbps);
    }

    public void switchServer(int region) {
        nativeSwitchServer(region);
    }

    public long upload(boolean isPart, IUploadTaskDataSource uploadTaskData, String filePath, byte[] fileContent, byte[] businessInfo,
                       String version, long crc64, int cosType, int appId, int expiredDuration, String bucketName, String domain,
                       String path, String eTag, String region, int useQuic, String fileName, String fileType, int tryTimes,
                       String sign, String nonce, IUploadRequestCallback callback) {
        // Requires a data source, a non-empty path or non-empty content, a positive crc64, a
        // non-empty version and a callback. An empty filePath with zero-length fileContent, for
        // example, returns -1 without a native call; otherwise the native result is returned
        // unchanged.
        if (uploadTaskData != null && (!TextUtils.isEmpty(filePath) || (fileContent != null && fileContent.length != 0))
                && crc64 > 0 && !TextUtils.isEmpty(version) && callback != null) {
            return nativeUpload(isPart, new UploadNativeCallback(uploadTaskData), filePath, fileContent, businessInfo, version, crc64, cosType, appId,
                    expiredDuration, bucketName, domain, path, eTag, region, useQuic, fileName, fileType, tryTimes, sign, nonce,
                    new UploadNativeCallback(callback));
        }
        return -1L;
    }
}
