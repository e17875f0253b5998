/*
 * Wraps the HTTP calls behind contract signing: a sign-permission check, read and stay-time
 * reports, contract detail, seal image download and signed-contract download. The JSON POST and
 * detail calls go through the shared client's enqueue and answer through RequestCallback. The seal
 * and contract downloads instead run a blocking execute on a ThreadUtils worker and hand results
 * back as EventBus tasks. Each JSON response counts as success only when its code field equals
 * 200. readConfirmed short-circuits later markContractRead calls on the same instance,
 * stayReported short-circuits reportStayTime, and readThenReportStay chains the two reports in
 * that order.
 */
package com.mironor.album.contract;

import android.util.Base64;

import androidx.annotation.NonNull;

import app.player.PlayerFacade;
import app.player.ReportIds;
import app.ui.FileUtils2;
import app.ui.StorageDirs;

import thread.ThreadUtils;

import http.RequestHandle;
import network.HttpClient;
import network.HttpClient2;

import network.DownloadRequest;
import http.HttpRequest;
import net.jalvovia.HttpResponse;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

import event.EventBus;

/**
 * 合同管理器
 */
public class ContractManager {

    /**
     * 标记是否已经阅读合同
     */
    public boolean readConfirmed = false;
    /**
     * 标记是否已经上报过停留时间
     */
    public boolean stayReported = false;

    /**
     * 检查是否能电子签署
     *
     * @param callback 回调
     */
    public void checkSignPermission(final RequestCallback callback) {
        // Posts the login uid as JSON. Anything other than a successful HTTP response whose body
        // has code 200 falls through to onFail with the generic network message; this includes an
        // unparsable body. A null callback is tolerated on both paths.
        String url = ReportIds.getSignCheckUrl();
        JSONObject oJson = new JSONObject();
        // putOpt failures are swallowed, so the request still goes out with whatever fields were
        // added before the exception.
        try {
            oJson.putOpt("prompt", "");
            oJson.putOpt("loginUid", PlayerFacade.getInstance().getLoginUid());
        } catch (Exception e) {
        }
        Map<String, String> aHeaders = new HashMap<>();
        aHeaders.put("Content-Type", "application/json");
        // String.getBytes() without an argument encodes the body in the platform default charset.
        HttpRequest request = HttpRequest.post(url, aHeaders, oJson.toString().getBytes());
        HttpClient2.getInstance().getClient().enqueue(request, new HttpClient.FetchCallback() {
            @Override
            public void onFetch(@NonNull HttpResponse response) {
                if (response.isSuccess()) {
                    try {
                        JSONObject oJson = new JSONObject(response.getBodyText());
                        if (oJson.optInt("code") == 200) {
                            if (callback != null) {
                                callback.onSuc(null);
                            }
                            // Returning here keeps the shared failure call below from also firing
                            // after a success.
                            return;
                        }
                    } catch (Exception e) {
                    }
                }
                if (callback != null) {
                    callback.onFail("网络不可用，请检查网络设置");
                }
            }
        });
    }

    /**
     * Result sink for the JSON requests. Depending on the caller, onSuc receives null, an empty
     * string or the detail data object; onFail receives either the server's msg text or the
     * generic network message.
     */
    public interface RequestCallback {
        void onSuc(Object data);

        void onFail(String msg);
    }

    /**
     * 告诉服务器已阅读合同
     *
     * @param contractId 合同编号
     * @param callback   回调
     */
    public void markContractRead(String contractId, @NonNull final RequestCallback callback) {
        // Once readConfirmed is true the server is not contacted again, and success is reported
        // synchronously on the caller's thread.
        if (readConfirmed) {
            callback.onSuc("");
        } else {
            String url = ReportIds.getMarkReadUrl();
            JSONObject oJson = new JSONObject();
            try {
                oJson.putOpt("contractId", contractId);
                oJson.putOpt("loginUid", PlayerFacade.getInstance().getLoginUid());
            } catch (Exception e) {
            }
            Map<String, String> aHeaders = new HashMap<>();
            aHeaders.put("Content-Type", "application/json");
            HttpRequest request = HttpRequest.post(url, aHeaders, oJson.toString().getBytes());
            HttpClient2.getInstance().getClient().enqueue(request, new HttpClient.FetchCallback() {
                @Override
                public void onFetch(@NonNull HttpResponse response) {
                    if (response.isSuccess()) {
                        try {
                            JSONObject oJson = new JSONObject(response.getBodyText());
                            // A parse failure and an HTTP failure both map to the generic network
                            // message, while a parsed body with another code passes the server's
                            // msg through.
                            if (oJson.optInt("code") == 200) {
                                // 阅读成功
                                setReadConfirmed(ContractManager.this, true);
                                callback.onSuc("");
                            } else {
                                callback.onFail(oJson.optString("msg"));
                            }
                        } catch (Exception e) {
                            callback.onFail("网络不可用，请检查网络设置");
                        }
                    } else {
                        callback.onFail("网络不可用，请检查网络设置");
                    }
                }
            });
        }
    }

    /**
     * 告诉服务器上报合同停留时间
     *
     * @param contractId 合同编号
     * @param showTime   展示时间
     * @param callback   回调
     */
    public void reportStayTime(String contractId, long showTime, @NonNull final RequestCallback callback) {
        // When stayReported is already true, success is reported at once and no request is sent.
        if (stayReported) {
            callback.onSuc("");
        } else {
            String url = ReportIds.getStayUrl();
            JSONObject oJson = new JSONObject();
            try {
                oJson.putOpt("contractId", contractId);
                oJson.putOpt("loginUid", PlayerFacade.getInstance().getLoginUid());
                // showTime is a millisecond timestamp, and the float division makes any partial
                // second count as a whole one. For example, 2300 ms elapsed gives 2.3, which
                // Math.ceil raises to 3.0; the value goes into the JSON as a double.
                oJson.putOpt("staySecond", Math.ceil((System.currentTimeMillis() - showTime) / 1.0f / 1000));
            } catch (Exception e) {
            }
            Map<String, String> aHeaders = new HashMap<>();
            aHeaders.put("Content-Type", "application/json");
            HttpRequest request = HttpRequest.post(url, aHeaders, oJson.toString().getBytes());
            HttpClient2.getInstance().getClient().enqueue(request, new HttpClient.FetchCallback() {
                @Override
                public void onFetch(@NonNull HttpResponse response) {
                    if (response.isSuccess()) {
                        try {
                            JSONObject oJson = new JSONObject(response.getBodyText());
                            if (oJson.optInt("code") == 200) {
                                setReadConfirmed(ContractManager.this, true);
                                callback.onSuc("");
                            } else {
                                callback.onFail(oJson.optString("msg"));
                            }
                        } catch (Exception e) {
                            callback.onFail("网络不可用，请检查网络设置");
                        }
                    } else {
                        callback.onFail("网络不可用，请检查网络设置");
                    }
                }
            });
        }
    }

    /**
     * 获取合同详情
     *
     * @param contractId 合同编号
     */
    public void fetchContractDetail(long contractId, RequestCallback callback) {
        // Issues a request built by HttpRequest.create with no body or headers. On code 200 the
        // data object goes to onSuc, and it is null when the body lacks data; every other outcome
        // gives the generic failure.
        String url = ReportIds.getDetailUrl(contractId);
        HttpRequest request = HttpRequest.create(url);
        HttpClient2.getInstance().getClient().enqueue(request, new HttpClient.FetchCallback() {
            @Override
            public void onFetch(@NonNull HttpResponse response) {
                if (response.isSuccess()) {
                    try {
                        JSONObject oJson = new JSONObject(response.getBodyText());
                        if (oJson.optInt("code") == 200) {
                            JSONObject oData = oJson.optJSONObject("data");
                            if (callback != null) {
                                callback.onSuc(oData);
                            }
                            return;
                        }
                    } catch (Exception e) {
                    }
                }
                if (callback != null) {
                    callback.onFail("网络不可用，请检查网络设置");
                }
            }
        });
    }

    /**
     * 获取印章图片，并保持到本地文件中，得到印章用户编号和图片路径
     *
     * @param callback 回调
     */
    public void loadSealImage(final SealCallback callback) {
        String url = ReportIds.getSealUrl();
        // execute blocks until the response arrives, so the whole fetch, decode and write runs on
        // a ThreadUtils worker rather than the caller's thread.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                HttpResponse response = HttpClient2.getInstance().getClient().execute(HttpRequest.create(url));
                // A null response is handled the same way as an unsuccessful one.
                if (response != null && response.isSuccess()) {
                    try {
                        JSONObject oJson = new JSONObject(response.getBodyText());
                        if (oJson.optInt("code") == 200) {
                            JSONObject oData = oJson.optJSONObject("data");
                            if (oData != null) {
                                String sealUserId = oData.optString("sealUserId");
                                String sealImage = oData.optString("sealImage");
                                // The file name is the sealUserId followed by "seal", so repeated
                                // loads for the same user target the same path.
                                String path = new File(StorageDirs.getDir(9), sealUserId + "seal").getAbsolutePath();
                                // Malformed Base64 makes Android's decode throw
                                // IllegalArgumentException; the catch below turns that into the
                                // failure report.
                                byte[] bytes = Base64.decode(sealImage, Base64.DEFAULT);
                                if (FileUtils2.writeBytes(path, bytes)) {
                                    EventBus.getInstance().post(new EventBus.Task() {
                                        @Override
                                        public void call() {
                                            if (callback != null) {
                                                callback.onSealReady(sealUserId, path);
                                            }
                                        }
                                    });
                                    // Returning skips the failure post below, so the callback
                                    // fires exactly once per load.
                                    return;
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
                // Any failure reports (null, null): HTTP error, non-200 code, missing data, bad
                // Base64, or a failed write. Callers therefore detect failure by null arguments
                // rather than a separate error method.
                EventBus.getInstance().post(new EventBus.Task() {
                    @Override
                    public void call() {
                        if (callback != null) {
                            callback.onSealReady(null, null);
                        }
                    }
                });
            }
        });
    }

    /**
     * 下载签署好的协议
     *
     * @param contractId     合同号
     * @param encryptVideoId 返回类型，为 1 时服务器直接返回文件内容，否则返回下载地址
     * @param callback       回调
     */
    public void downloadContract(String contractId, int encryptVideoId, ContractResultCallback callback) {
        String url = ReportIds.getDownloadUrl(contractId, encryptVideoId);
        // A random UUID in the file name gives each download its own PDF file, even when the
        // contract id repeats.
        String path = new File(StorageDirs.getDir(9),
                "Contract" + contractId + UUID.randomUUID() + ".pdf").getAbsolutePath();
        ThreadUtils.execute(() -> dispatchDownloadResult(callback, url, encryptVideoId, path));
    }

    /**
     * Runs on the worker thread. It makes the blocking request and chooses how to read the body
     * from encryptVideoId.
     */
    private void dispatchDownloadResult(ContractResultCallback callback, String url, int encryptVideoId, String path) {
        // A null callback skips the request entirely, because the result would have nowhere to go.
        if (callback == null) {
            return;
        }
        HttpResponse httpResponse = HttpClient2.getInstance().getClient().execute(HttpRequest.create(url));
        if (httpResponse != null && httpResponse.isSuccess()) {
            // A value of 1 means the body carries the file itself as Base64. Any other value means
            // it carries a contractUrl to download from.
            if (encryptVideoId == 1) {
                handleContractBytes(httpResponse, callback, path);
            } else {
                downloadContractPdf(httpResponse, callback, path);
            }
        } else {
            // A null or unsuccessful response is reported as RESULT_NOT_READY with no path.
            notifyCallback(callback, null, ContractResultCallback.RESULT_NOT_READY);
        }
    }

    /**
     * Expects a JSON body whose data field holds the whole file as Base64. A non-200 code gives
     * RESULT_SERVER_ERROR, a failed write gives RESULT_WRITE_FAILED, and a parse error, bad Base64
     * or OutOfMemoryError gives RESULT_EXCEPTION.
     */
    public final void handleContractBytes(@NonNull HttpResponse httpResponse, @NonNull ContractResultCallback callback, @NonNull String path) {
        try {
            String bodyString = httpResponse.getBodyText();
            JSONObject oJson = new JSONObject(bodyString);
            if (oJson.optInt("code") != 200) {
                notifyCallback(callback, null, ContractResultCallback.RESULT_SERVER_ERROR);
                return;
            }
            byte[] bytes = Base64.decode(oJson.optString("data"), Base64.DEFAULT);
            if (FileUtils2.writeBytes(path, bytes)) {
                notifyCallback(callback, path, ContractResultCallback.RESULT_OK);
            } else {
                notifyCallback(callback, null, ContractResultCallback.RESULT_WRITE_FAILED);
            }
        } catch (Exception | OutOfMemoryError e) {
            notifyCallback(callback, null, ContractResultCallback.RESULT_EXCEPTION);
        }
    }

    /**
     * Reads data.contractUrl and starts a download to path. A missing data object throws
     * NullPointerException inside the try and is reported as RESULT_PARSE_ERROR.
     */
    public final void downloadContractPdf(@NonNull HttpResponse httpResponse, ContractResultCallback callback, String path) {
        try {
            String bodyString = httpResponse.getBodyText();
            JSONObject oJson = new JSONObject(bodyString);
            if (oJson.optInt("code") != 200) {
                notifyCallback(callback, null, ContractResultCallback.RESULT_FETCH_FAILED);
                return;
            }
            JSONObject oData = oJson.optJSONObject("data");
            String fileUrl = oData.optString("contractUrl");
            DownloadRequest request = new DownloadRequest(fileUrl, path, 0L);
            // The three download outcomes map to RESULT_OK with the path, RESULT_CANCELLED or
            // RESULT_DOWNLOAD_ERROR. The download's own errorCode and message are not passed on.
            HttpClient2.getInstance().getClient().download(request, null, new HttpClient.DownloadCallback() {
                @Override
                public void onComplete(RequestHandle<HttpClient.DownloadCallback> call) {
                    notifyResult(ContractManager.this, callback, path, ContractResultCallback.RESULT_OK);
                }

                @Override
                public void onCancel(RequestHandle<HttpClient.DownloadCallback> call) {
                    notifyResult(ContractManager.this, callback, null, ContractResultCallback.RESULT_CANCELLED);
                }

                @Override
                public void onError(int errorCode, String message, RequestHandle<HttpClient.DownloadCallback> call) {
                    notifyResult(ContractManager.this, callback, null, ContractResultCallback.RESULT_DOWNLOAD_ERROR);
                }
            });
        } catch (Exception | OutOfMemoryError e) {
            notifyCallback(callback, null, ContractResultCallback.RESULT_PARSE_ERROR);
        }
    }

    /**
     * Static setter that returns the value it stored; the response handlers call it with the
     * enclosing instance.
     */
    public static boolean setReadConfirmed(ContractManager manager, boolean readConfirmed) {
        manager.readConfirmed = readConfirmed;
        return readConfirmed;
    }

    /**
     * Static forwarder to notifyCallback. The code argument carries the file path or null, not a
     * server code.
     */
    public static void notifyResult(ContractManager manager, ContractResultCallback callback, String code, int resultCode) {
        manager.notifyCallback(callback, code, resultCode);
    }

    /**
     * 先标记读取合约，在标记合约停留
     *
     * @param contractId 合约编号
     * @param showTime   展示时间
     * @param callback   回调 当标记读取和停留都成功才算成功，有一个失败就会回调失败
     */
    public void readThenReportStay(final String contractId, final long showTime, @NonNull final RequestCallback callback) {
        // The stay report starts only after the read report succeeds, so a read failure never
        // sends a stay report. Either failure's message reaches callback, and overall success
        // carries the stay report's data.
        markContractRead(contractId, new RequestCallback() {
            @Override
            public void onSuc(Object data) {
                reportStayTime(contractId, showTime, new RequestCallback() {
                    @Override
                    public void onSuc(Object data) {
                        callback.onSuc(data);
                    }

                    @Override
                    public void onFail(String msg) {
                        callback.onFail(msg);
                    }
                });
            }

            @Override
            public void onFail(String msg) {
                callback.onFail(msg);
            }
        });
    }

    /**
     * 印章文件下载回调
     */
    public interface SealCallback {
        /**
         * Both arguments are null on any failure. Non-null values mean the seal bytes were written
         * to sealPath.
         */
        void onSealReady(String sealUserId, String sealPath);
    }

    /**
     * 合约下载回调
     */
    public interface ContractResultCallback {
        /**
         * Values passed as resultCode. Only RESULT_OK comes with a non-null path in the code
         * argument.
         */
        int RESULT_OK = 0;               // 成功
        int RESULT_WRITE_FAILED = 1;     // 服务器返回了文件，但是写入文件失败
        int RESULT_EXCEPTION = 2;        // 解析过程中出现异常或内存不足
        int RESULT_NOT_READY = 3;        // 请求失败或无响应
        int RESULT_SERVER_ERROR = 4;     // 服务器返回错误码
        int RESULT_FETCH_FAILED = 7;     // 获取URL失败
        int RESULT_DOWNLOAD_ERROR = 8;   // 下载文件失败
        int RESULT_CANCELLED = 9;        // 下载被取消
        int RESULT_PARSE_ERROR = 10;     // 解析响应或发起下载时异常

        /**
         * code holds the saved file path on RESULT_OK and null in every other case.
         */
        void onResult(String code, int resultCode);
    }

    /**
     * Every download result is delivered as an EventBus task, not directly on the worker or
     * download thread that produced it.
     */
    public final void notifyCallback(@NonNull ContractResultCallback callback, String code, int resultCode) {
        EventBus.getInstance().post(new EventBus.Task() {
            @Override
            public void call() {
                callback.onResult(code, resultCode);
            }
        });
    }
}
