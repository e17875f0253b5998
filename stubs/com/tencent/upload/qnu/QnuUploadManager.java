package com.tencent.upload.qnu;

import com.lordaren.karaoke.upload.IUploadRequestCallback;
import com.tencent.upload.common.UploadLog;
import com.tencent.upload.uinterface.IUploadLog;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import config.ServerConfig;

/**
 * Stand-in for the maker's upload SDK (stubs/, see README). Each upload runs on its own thread in
 * two phases against the upload server (the backend stand-in, reached through ServerConfig.rewrite):
 * phase 0 POSTs the file's metadata and the user's token to the pre-upload URL and gets an upload
 * id; phase 1 POSTs the bytes to the post-upload URL with that id and gets the stored file's path.
 * Progress goes to the callback per 64 KiB; a server error code ends the task with onFailed.
 */
public class QnuUploadManager {
    public static final String PRE_UPLOAD = "https://upload.example/qnu/preupload";
    public static final String POST_UPLOAD = "https://upload.example/qnu/postupload";
    static final QnuUploadManager INSTANCE = new QnuUploadManager();
    final AtomicLong nextId = new AtomicLong(1);
    final Map<Long, Boolean> canceled = new ConcurrentHashMap<>();
    int appId = -1;
    String appKey;

    public static QnuUploadManager getInstance() {
        return INSTANCE;
    }

    public void init(int appId, String appKey, IUploadLog log) {
        this.appId = appId;
        this.appKey = appKey;
        UploadLog.setLog(log);
    }

    public long upload(final String path, final int kind, final int bizType, final long extraParam, final String extraInfo,
                       final QnuDataSource source, final IUploadRequestCallback callback) {
        final long taskId = nextId.getAndIncrement();
        canceled.put(taskId, false);
        new Thread(() -> run(taskId, path, kind, bizType, extraParam, extraInfo, source, callback), "qnu-upload").start();
        return taskId;
    }

    public void cancel(long taskId) {
        canceled.replace(taskId, true);
    }

    void run(long taskId, String path, int kind, int bizType, long extraParam, String extraInfo,
             QnuDataSource source, IUploadRequestCallback callback) {
        try {
            if (appKey == null) {
                callback.onFailed(taskId, -2, 0, "upload sdk not initialised", 0, 0, "", "");
                return;
            }
            File file = new File(path);
            JSONObject meta = new JSONObject().put("appKey", appKey).put("name", file.getName())
                    .put("size", file.length()).put("kind", kind).put("bizType", bizType)
                    .put("uid", extraParam).put("info", extraInfo == null ? "" : extraInfo)
                    .put("token", source.getToken() == null ? "" : source.getToken()).put("openId", source.getOpenId());
            String pre = source.getCgiCustomUrl(0);
            JSONObject preRsp = post(pre == null ? PRE_UPLOAD : pre, meta.toString().getBytes("UTF-8"));
            if (preRsp.optInt("code") != 200) {
                callback.onFailed(taskId, preRsp.optInt("code", -1), 1, preRsp.optString("msg"), 0, 0, "", "");
                return;
            }
            callback.onConnected(taskId, "upload.example");
            String uploadId = preRsp.getJSONObject("data").getString("uploadId");
            String postUrl = source.getCgiCustomUrl(1);
            byte[] data = readFile(file, taskId, callback);
            if (data == null) {
                callback.onCanceled(taskId, 0, 0);
                return;
            }
            JSONObject rsp = post((postUrl == null ? POST_UPLOAD : postUrl) + "?uploadId=" + uploadId, data);
            if (rsp.optInt("code") != 200) {
                callback.onFailed(taskId, rsp.optInt("code", -1), 2, rsp.optString("msg"), 0, 0, "", "");
                return;
            }
            if (Boolean.TRUE.equals(canceled.get(taskId))) {
                callback.onCanceled(taskId, 0, 0);
                return;
            }
            callback.onSucceed(taskId, data.length);
            source.processUploadPackageFinishRsp(rsp.getJSONObject("data").getString("path"), rsp.toString().getBytes("UTF-8"));
        } catch (Exception e) {
            callback.onFailed(taskId, -1, 0, String.valueOf(e.getMessage()), 0, 0, "", "");
        } finally {
            canceled.remove(taskId);
        }
    }

    byte[] readFile(File file, long taskId, IUploadRequestCallback callback) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[64 * 1024];
        long total = file.length();
        try (InputStream in = new FileInputStream(file)) {
            int n;
            while ((n = in.read(buf)) > 0) {
                if (Boolean.TRUE.equals(canceled.get(taskId))) {
                    return null;
                }
                out.write(buf, 0, n);
                callback.onProgress(taskId, out.size(), total);
            }
        }
        return out.toByteArray();
    }

    static JSONObject post(String url, byte[] body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(ServerConfig.rewrite(url)).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
            int code = conn.getResponseCode();
            InputStream in = code / 100 == 2 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                in.close();
            }
            String text = out.toString("UTF-8");
            return text.startsWith("{") ? new JSONObject(text) : new JSONObject().put("code", code).put("msg", text);
        } finally {
            conn.disconnect();
        }
    }
}
