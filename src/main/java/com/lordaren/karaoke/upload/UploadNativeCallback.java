/*
 * Bridge that native upload code calls into: UploadManager.init gives native init this class's
 * name, and each upload passes two instances, one wrapping an IUploadTaskDataSource and one
 * wrapping an IUploadRequestCallback. The static data methods, such as GetControlRequestData,
 * GetUploadRequestData and Report, read an instance's data source, while the Task methods forward
 * progress, success, failure and state changes to its request callback. The other statics answer
 * native queries without an instance: features by key, network codes, configuration values, the
 * user id and sequence numbers. Log lines go to UploadLog.
 */
package com.lordaren.karaoke.upload;

import com.tencent.upload.common.UploadConfiguration;
import com.tencent.upload.common.UploadLog;
import com.tencent.upload.protocol.utils.ProtocolUtil;

import java.net.InetAddress;
import java.util.UUID;

public class UploadNativeCallback {
    /**
     * These are the only levels outputLog handles; any other level is dropped.
     */
    public static final int LOG_LEVEL_ERROR = 5;
    public static final int LOG_LEVEL_INFO = 3;
    public static final int LOG_LEVEL_WARN = 4;
    public static final String TAG = "Upload";
    private static UploadNativeCallback.LogProxy sLogProxy;
    /**
     * The constructor sets only one of mCallback and mDataSource; the other stays null.
     */
    private IUploadRequestCallback mCallback;
    private IUploadTaskDataSource mDataSource;

    public UploadNativeCallback(IUploadRequestCallback callback) {
        mCallback = callback;
    }

    public UploadNativeCallback(IUploadTaskDataSource uploadTaskData) {
        mDataSource = uploadTaskData;
    }

    /**
     * Returns "0" when the state is absent or not connected, and "4" on Wi-Fi. Otherwise the three
     * provider constants give "1" to "3", and any other provider falls through to "0".
     */
    private static String getApn() {
        NetworkState state = NetworkDash.getCurrState();
        if (state != null && state.isConnected()) {
            if (NetworkDash.isWifi()) {
                return "4";
            } else {
                switch (NetworkDash.getProvider()) {
                    case CHINA_MOBILE:
                        return "1";
                    case CHINA_UNICOM:
                        return "2";
                    case CHINA_TELECOM:
                        return "3";
                }
            }
        }
        return "0";
    }

    /**
     * Any resolution failure, such as an unknown host, returns null instead of throwing.
     */
    public static String getDomainIp(String domain) {
        try {
            return InetAddress.getByName(domain).getHostAddress();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Answers native feature queries; an unknown key returns the empty string. homepath and
     * documentpath both give the cache directory's parent, so a cache dir of
     * /data/user/0/pkg/cache yields /data/user/0/pkg.
     */
    public static String getSingleFeatureByKey(String key) {
        String feature = "";
        switch (key) {
            case "networkstatus":
                feature = getNetworkStatus();
                break;
            case "uuid":
                // Each query gets a newly generated value.
                feature = UUID.randomUUID().toString();
                break;
            case "apn":
                feature = getApn();
                break;
            case "homepath":
                feature = Global.getApplicationContext().getCacheDir().getParent();
                break;
            case "cachepath":
                feature = Global.getApplicationContext().getCacheDir().getAbsolutePath();
                break;
            case "documentpath":
                feature = Global.getApplicationContext().getCacheDir().getParent();
                break;
            case "deviceinfo":
                feature = "N/A";
                break;
            case "deviceid":
                feature = "N/A";
                break;
            case "wifibssid":
                // Falls back to the access point name from NetworkDash, and to the empty string
                // when both are null.
                String wifibssid = WifiDash.getBSSID();
                if (wifibssid == null) {
                    wifibssid = getWifiSSIDFromNetDash();
                }
                feature = wifibssid != null ? wifibssid : "";
                break;
            case "runmode":
                feature = getRunMode();
                break;
            case "platform":
                feature = "2";
                break;
        }
        return feature;
    }

    /**
     * Returns null when not on Wi-Fi or when the name is null or empty.
     */
    private static String getWifiSSIDFromNetDash() {
        if (!NetworkDash.isWifi()) {
            return null;
        }

        String apName = NetworkDash.getApnName();
        if (apName == null || "".equals(apName)) {
            return null;
        }

        // Strips one pair of surrounding quote characters, so a quoted home becomes home; a name
        // made of just two quotes fails the length check and is returned as is.
        if (apName.length() > 2 && apName.startsWith("\"") && apName.endsWith("\"")) {
            return apName.substring(1, apName.length() - 1);
        }

        return apName;
    }

    /**
     * A null or disconnected state gives "1", the same as a connected state of type NONE.
     * Connected 2G, 3G and 4G give "2" to "4", Wi-Fi and Ethernet both give "5", and any other
     * connected type keeps "0".
     */
    public static String networkStatusToNative(NetworkState networkState) {
        String type = "0";
        if (networkState != null && networkState.isConnected()) {
            NetworkType connType = networkState.getType();
            switch (connType) {
                case NONE:
                    type = "1";
                    break;
                case MOBILE_2G:
                    type = "2";
                    break;
                case MOBILE_3G:
                    type = "3";
                    break;
                case MOBILE_4G:
                    type = "4";
                    break;
                case WIFI:
                case ETHERNET:
                    type = "5";
                    break;
                default:
                    break;
            }
        } else {
            type = "1";
        }
        return type;
    }

    public static void outputLog(int level, String log) {
        // Levels 3, 4 and 5 go to UploadLog info, warn and error under the "Upload" tag; other
        // levels produce no output.
        switch (level) {
            case 3:
                UploadLog.i("Upload", log);
                break;
            case 4:
                UploadLog.w("Upload", log);
                break;
            case 5:
                UploadLog.e("Upload", log);
                break;
        }
    }

    /**
     * Data-side bridges like this one dereference callback.mDataSource, so native code must pass
     * the instance built from the data source; the request-callback instance has a null
     * mDataSource.
     */
    public static String GetCgiCustomUrl(UploadNativeCallback callback, int tryTimes) {
        return callback.mDataSource.getCgiCustomUrl(tryTimes);
    }

    public static String GetCommonConfig(String key, String defaultVal) {
        return UploadConfiguration.getUploadCommonConfig(key, defaultVal);
    }

    public static String GetConfigServerDomain(UploadNativeCallback callback) {
        return callback.mDataSource.getConfigServerDomain();
    }

    public static String GetConfigServerIPs(UploadNativeCallback callback) {
        return callback.mDataSource.getConfigServerIPs();
    }

    public static String GetConfigServerPorts(UploadNativeCallback callback) {
        return callback.mDataSource.getConfigServerPorts();
    }

    public static byte[] GetControlInfoData(UploadNativeCallback callback) {
        return callback.mDataSource.getControlInfoData();
    }

    public static byte[] GetControlRequestData(UploadNativeCallback callback) {
        return callback.mDataSource.getControlPackageData();
    }

    /**
     * Takes the next protocol request sequence and returns it as a decimal string.
     */
    public static String GetSeqNo() {
        return Integer.toString(ProtocolUtil.nextRequestSequence());
    }

    public static String GetTestServerAddr(UploadNativeCallback callback, int tryTimes) {
        return callback.mDataSource.getTestServerAddr(tryTimes);
    }

    public static long GetUid() {
        return UploadConfiguration.getCurrentUin();
    }

    public static byte[] GetUploadRequestData(UploadNativeCallback callback, boolean isContinue, long requestId) {
        return callback.mDataSource.getUploadPackageData(isContinue, requestId);
    }

    public static boolean IsAppBackground() {
        return UploadConfiguration.isAppBackground();
    }

    public static boolean ProcessFileUploadFinishRsp(UploadNativeCallback callback, String rspCmd, byte[] rspBody) {
        return callback.mDataSource.processUploadPackageFinishRsp(rspCmd, rspBody);
    }

    public static void Report(UploadNativeCallback callback, int type, String uid, int code) {
        callback.mDataSource.report(type, uid, code);
    }

    public static boolean SendQnuRequest(UploadNativeCallback callback, int requestTag, String url, byte[] rspBody, int timeout) {
        return callback.mDataSource.sendQnuRequest(requestTag, url, rspBody, timeout);
    }

    /**
     * Task bridges dereference mCallback, so they need the instance built from the request
     * callback; each one passes its arguments through unchanged.
     */
    public static void TaskCanceled(UploadNativeCallback callback, long taskId, int errCode, int serverCode) {
        callback.mCallback.onCanceled(taskId, errCode, serverCode);
    }

    public static void TaskOnConnected(UploadNativeCallback callback, long taskId, String rspCmd) {
        callback.mCallback.onConnected(taskId, rspCmd);
    }

    public static void TaskOnControlRsp(UploadNativeCallback callback, long taskId, long statusCode) {
        callback.mCallback.onControlRsp(taskId, statusCode);
    }

    public static void TaskOnFailed(UploadNativeCallback callback, long taskId, int errType, int errCode, String errMsg, int retCode, int failedCode, String failedSession, String failedCallback) {
        callback.mCallback.onFailed(taskId, errType, errCode, errMsg, retCode, failedCode, failedSession, failedCallback);
    }

    public static void TaskOnProgress(UploadNativeCallback callback, long taskId, long totalSize, long sendSize) {
        callback.mCallback.onProgress(taskId, totalSize, sendSize);
    }

    public static void TaskOnSucceed(UploadNativeCallback callback, long taskId, long responseTime) {
        callback.mCallback.onSucceed(taskId, responseTime);
    }

    public static void TaskStateChanged(UploadNativeCallback callback, long taskId, int state) {
        callback.mCallback.onStateChanged(taskId, state);
    }

    /**
     * Reads the current state on every call and uses the same mapping as the network change
     * notification.
     */
    public static String getNetworkStatus() {
        return networkStatusToNative(NetworkDash.getCurrState());
    }

    public static String getRunMode() {
        return "1";
    }

    public static void setLogProxy(UploadNativeCallback.LogProxy proxy) {
        sLogProxy = proxy;
    }

    public interface LogProxy{
        void outputLog(int level, String tag, String log);
    }
}
