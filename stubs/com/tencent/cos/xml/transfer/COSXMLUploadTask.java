package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.PutObjectRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import config.ServerConfig;

/**
 * Stand-in for the COS SDK's upload task (stubs/, see README). On a worker thread it PUTs the file
 * to https://cos.example/cos/&lt;bucket&gt;/&lt;key&gt; (mapped to the backend stand-in by
 * ServerConfig.rewrite), with the session token of the request's credential, reporting progress
 * per 64 KiB; the backend stores the bytes and serves them at the same path. Listeners run on the
 * worker thread, as with the SDK.
 */
public class COSXMLUploadTask extends COSXMLTask {
    public static final String ENDPOINT = "https://cos.example/cos/";
    final CosXmlService service;
    final PutObjectRequest request;

    COSXMLUploadTask(CosXmlService service, PutObjectRequest request) {
        this.service = service;
        this.request = request;
    }

    void start() {
        new Thread(this::run, "cos-upload").start();
    }

    void run() {
        File file = new File(request.srcPath == null ? "" : request.srcPath);
        if (!file.isFile()) {
            fail(new CosXmlClientException(10001, "file not found: " + file.getName()), null);
            return;
        }
        HttpURLConnection conn = null;
        try {
            String url = ServerConfig.rewrite(ENDPOINT + request.bucket + "/" + request.cosPath);
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("PUT");
            conn.setDoOutput(true);
            // The stub always sends the whole file in one PUT, whatever its size, whereas the SDK
            // switches to multipart upload for large files.
            conn.setFixedLengthStreamingMode(file.length());
            conn.setRequestProperty("x-cos-region", String.valueOf(service.config.region));
            // The stub sends only the session token, with no Authorization signature, whereas the
            // real SDK signs each request with the credential's keys.
            if (request.credential != null) {
                conn.setRequestProperty("x-cos-security-token", request.credential.token);
            }
            long total = file.length();
            long done = 0;
            byte[] buf = new byte[64 * 1024];
            try (InputStream in = new FileInputStream(file); OutputStream out = conn.getOutputStream()) {
                int n;
                while ((n = in.read(buf)) > 0) {
                    if (canceled) {
                        return;
                    }
                    out.write(buf, 0, n);
                    done += n;
                    if (progressListener != null) {
                        progressListener.onProgress(done, total);
                    }
                }
            }
            int code = conn.getResponseCode();
            if (canceled) {
                return;
            }
            if (code / 100 == 2) {
                if (resultListener != null) {
                    resultListener.onSuccess(request, new CosXmlResult(code, url));
                }
            } else {
                String error = readAll(conn.getErrorStream());
                fail(null, new CosXmlServiceException(code, error.isEmpty() ? "HTTP " + code : error,
                        String.valueOf(conn.getHeaderField("x-cos-request-id"))));
            }
        } catch (Exception e) {
            fail(new CosXmlClientException(10004, String.valueOf(e.getMessage())), null);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    void fail(CosXmlClientException client, CosXmlServiceException service) {
        if (!canceled && resultListener != null) {
            resultListener.onFail(request, client, service);
        }
    }

    static String readAll(InputStream in) throws java.io.IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
