/*
 * Serves Weex HTTP requests either from the network through OkHttp or from local files. URLs
 * starting with "http" go through loadJSBundle, and so does every URL while the hot_refresh
 * preference is on; its JSBundleCallback results are turned into onHttpFinish by fetchUrl. Any
 * other URL is treated as a file path and read on a lazily created pool of three threads. Local
 * files ending in ".js" pass through the BaseJsInjector before reaching the listener, while other
 * files are handed on as read. Final results reach the listener only through onHttpFinish.
 */
package com.mironor.weex.adapter;

import prefs.SharedPrefUtil;

import android.text.TextUtils;
import android.util.Log;

import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;
import com.mironor.weex.mod.ass.BaseJsInjector;
import com.mironor.weex.mod.ass.FileManager;
import com.mironor.weex.utils.OkHttpUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.http.HttpMethod;

import okio.Buffer;

public class KwWxHttpAdapter implements IWXHttpAdapter {
    private BaseJsInjector mInjector;
    private ExecutorService mExecutorService;
    public KwWxHttpAdapter() {
        mInjector = BaseJsInjector.getInstance();
    }

    @Override
    public void sendRequest(final WXRequest request, final OnHttpListener listener) {
        boolean hotDebug = SharedPrefUtil.getBoolean("", "hot_refresh", false);
        String url = request.url;
        // 是否本地url
        boolean isHttp = !url.startsWith("http") && !url.startsWith("https");
        // isHttp is true when the URL starts with neither "http" nor "https". So the else branch
        // handles only such paths, and only while hot_refresh is off.
        if (hotDebug || !isHttp) {
            fetchUrl(request, listener);
        } else {
            execute(new Runnable() {
                @Override
                public void run() {
                    doInterceptor(request, listener);
                }
            });
        }
    }

    /**
     * 读取本地文件，.js 文件注入 baseJs 后回调
     */
    private void doInterceptor(WXRequest request, final OnHttpListener listener) {
        // One response object is filled in and handed to the listener on each branch. Without a
        // listener, an existing file is still read but nothing is reported.
        WXResponse response = new WXResponse();

        if (TextUtils.isEmpty(request.url)) {
            if (listener != null) {
                response.statusCode = "-1";
                response.errorCode = "-1";
                response.errorMsg = "路径不能为空";
                listener.onHttpFinish(response);
            }
            return;
        }

        if (listener != null) {
            // An empty URL returns before this point, so that case gets onHttpFinish without a
            // preceding onHttpStart.
            listener.onHttpStart();
        }

        File file = new File(request.url);
        if (file.exists()) {
            byte[] raw = FileManager.loadLocalFile(file.getAbsolutePath());
            if (listener != null) {
                response.statusCode = "200";

                // Only ".js" files get baseJs injected; other files are handed on as read.
                response.originalData = raw;
                if (isInterceptor(request.url)) {
                    appendBaseJs(response, listener);
                } else {
                    listener.onHttpFinish(response);
                }
            }
        } else {
            if (listener != null) {
                response.statusCode = "-1";
                response.errorCode = "-1";
                response.errorMsg = "文件不存在" + file.getAbsolutePath();
                listener.onHttpFinish(response);
            }
        }
    }

    /**
     * The pool is created on the first local-file request and reused afterwards. At most three
     * tasks run at once; further runnables wait in its queue.
     */
    private void execute(Runnable runnable) {
        if (mExecutorService == null) {
            mExecutorService = Executors.newFixedThreadPool(3);
        }
        mExecutorService.execute(runnable);
    }

    /**
     * Decodes with the platform default charset in 2048-char reads and reports the running
     * character count, not bytes, after each read. Closes the reader at the end; a null stream
     * gives null.
     */
    private String readInputStream(final InputStream stream, final OnHttpListener listener) throws IOException {
        if (stream == null) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(stream));
        char[] buffer = new char[2 * 1024];
        int read;
        while ((read = bufferedReader.read(buffer)) != -1) {
            result.append(buffer, 0, read);
            if (listener != null) {
                listener.onHttpResponseProgress(result.length());
            }
        }
        bufferedReader.close();
        return result.toString();
    }

    /**
     * Buffers the whole stream in memory in chunks of 2 << 10 = 2048 bytes and reports the running
     * byte total after each chunk; a 5000-byte stream reports 2048, 4096, then 5000. The stream
     * itself is not closed here.
     */
    private byte[] readInputStreamAsBytes(final InputStream stream, final OnHttpListener listener) throws IOException {
        if (stream == null) {
            return null;
        }
        ByteArrayOutputStream gzippedData = new ByteArrayOutputStream();
        int nRead;
        byte[] data = new byte[2 << 10];
        int totalRead = 0;
        while ((nRead = stream.read(data, 0, data.length)) != -1) {
            gzippedData.write(data, 0, nRead);
            totalRead += nRead;
            if (listener != null) {
                listener.onHttpResponseProgress(totalRead);
            }
        }
        gzippedData.flush();
        return gzippedData.toByteArray();
    }

    // 将非可打印 ASCII 字符（如 emoji）替换为 '?'
    public static String toHumanReadableAscii(String headerString) {
        // Fast path: scans code points and returns the original string unchanged when every one
        // lies in 32..126.
        for (int i = 0, length = headerString.length(), c; i < length; i += Character.charCount(c)) {
            c = headerString.codePointAt(i);
            if (c > 31 && c < 127) {
                continue;
            }

            // At the first code point outside that range, the checked prefix is copied and the
            // rest is rebuilt one code point at a time. An emoji (one code point, two chars)
            // becomes a single '?', and "ab\tc" returns "ab?c".
            Buffer sb = new Buffer();
            sb.writeUtf8(headerString, 0, i);
            for (int j = i; j < length; j += Character.charCount(c)) {
                c = headerString.codePointAt(j);
                if (c > 31 && c < 127) {
                    sb.writeUtf8CodePoint(c);
                } else {
                    sb.writeUtf8CodePoint('?');
                }
            }
            return sb.readUtf8();
        }
        return headerString;
    }

    public void loadJSBundle(final WXRequest request, final JSBundleCallback listener) {
        final WXResponse wxResponse = new WXResponse();
        // A missing method defaults to GET and a missing body to "{}". A body is attached only for
        // methods OkHttp requires one for, such as POST, so a GET never carries one.
        String method = request.method == null ? "GET" : request.method.toUpperCase();
        String body = request.body == null ? "{}" : request.body;
        RequestBody requestBody = null;
        // A Content-Type entry in paramMap sets the body's media type; otherwise form-urlencoded
        // UTF-8 is used. Every paramMap entry, Content-Type included, is also added as a header
        // below.
        if (request.paramMap != null && request.paramMap.containsKey("Content-Type")) {
            if (HttpMethod.requiresRequestBody(method)) {
                requestBody = RequestBody.create(MediaType.parse(request.paramMap.get("Content-Type")), body);
            }
        } else if (HttpMethod.requiresRequestBody(method)) {
            requestBody = RequestBody
                    .create(MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8"), body);
        }
        Request.Builder mBuilder = new Request.Builder()
                .url(request.url).method(method, requestBody);

        if (request.paramMap != null) {
            Iterator<Map.Entry<String, String>> iterator = request.paramMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                // Values are filtered first because OkHttp throws on non-printable characters in
                // header values.
                mBuilder.addHeader(entry.getKey(), toHumanReadableAscii(entry.getValue()));
            }
        }
        // enqueue runs the call asynchronously, so both callback methods run on an OkHttp thread
        // rather than the caller's.
        OkHttpUtils.getInstance().getOkHttpClient().newCall(mBuilder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                wxResponse.errorMsg = e.getMessage() + "";
                wxResponse.errorCode = "-1";
                wxResponse.statusCode = "-1";
                if (listener != null) {
                    listener.onFailure(wxResponse);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                // bytes() reads the whole body into memory. A read failure is reported the same
                // way as a network failure, with "-1" codes.
                byte[] result = new byte[0];
                try {
                    result = response.body().bytes();
                } catch (IOException e) {
                    e.printStackTrace();
                    wxResponse.errorMsg = e.getMessage() + "";
                    wxResponse.errorCode = "-1";
                    wxResponse.statusCode = "-1";
                    if (listener != null) {
                        listener.onFailure(wxResponse);
                    }
                    return;
                }
                // data is decoded with the platform default charset, originalData keeps the raw
                // bytes, and extendParams gets every header with all of its values.
                wxResponse.data = new String(result);
                wxResponse.statusCode = String.valueOf(response.code());
                wxResponse.originalData = result;
                wxResponse.extendParams = new HashMap<>();
                Iterator<Map.Entry<String, List<String>>> iterator = response.headers().toMultimap()
                        .entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, List<String>> entry = iterator.next();
                    wxResponse.extendParams.put(entry.getKey(), entry.getValue());
                }
                // A status outside 200..299 still carries data and headers, but goes to onFailure
                // with the HTTP reason phrase as errorMsg; a 404 yields statusCode "404".
                if (response.code() >= 200 && response.code() <= 299) {
                    if (listener != null) {
                        listener.onResponse(wxResponse);
                    }
                } else {
                    wxResponse.errorMsg = response.message();
                    if (listener != null) {
                        listener.onFailure(wxResponse);
                    }
                }
            }
        });
    }


    /**
     * On injection failure the listener gets the unmodified file bytes; on success it gets the
     * response object the injector supplies.
     */
    private void appendBaseJs(final WXResponse response, final OnHttpListener listener) {
        mInjector.injectBaseJs(response, new BaseJsInjector.InjectJsListener() {
            @Override
            public void onInjectStart(String url) {
            }

            @Override
            public void onInjectError() {
                //原js
                Log.e("DefaultWXHttpAdapter", "baseJs注入失败");
                if (listener != null) {
                    listener.onHttpFinish(response);
                }
            }

            @Override
            public void onInjectFinish(WXResponse response) {
                //注入的js
                if (listener != null) {
                    listener.onHttpFinish(response);
                }
            }
        });
    }

    /**
     * Success and failure both arrive as onHttpFinish and differ only in the response's statusCode
     * and error fields.
     */
    private void fetchUrl(WXRequest request, final OnHttpListener listener) {
        loadJSBundle(request, new JSBundleCallback() {
            @Override
            public void onFailure(WXResponse response) {
                if (listener != null) {
                    listener.onHttpFinish(response);
                }
            }

            @Override
            public void onResponse(WXResponse response) {
                if (listener != null) {
                    listener.onHttpFinish(response);
                }
            }
        });
    }

    /**
     * 是否需要拦截器
     */
    private boolean isInterceptor(final String url) {
        // Matching is case-sensitive and covers the whole string, so "a.JS" or "a.js?v=1" is not
        // injected.
        if (url.endsWith(".js")) {
            return true;
        }
        return false;
    }

    /**
     * onResponse receives 2xx responses. onFailure receives network errors, body read errors and
     * non-2xx statuses.
     */
    public interface JSBundleCallback {
        public void onFailure(final WXResponse response);

        public void onResponse(final WXResponse response);
    }
}
