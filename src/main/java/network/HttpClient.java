/*
 * Sends app requests through one lazily built OkHttp client that always carries the
 * backend-rewrite interceptor. enqueue and download hand their work to that client's dispatcher
 * threads and post results back through an Android Handler, while execute makes the blocking call
 * itself. Every request is built by toOkRequest, which merges the owner's shared headers with the
 * request's own. Every result of execute passes through the owner's response interceptors before
 * it is returned. download streams into a ".part" file beside the target and renames it only once
 * the whole body has arrived.
 */
package network;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import config.ServerConfig;
import http.HttpRequest;
import http.RequestHandle;
import net.jalvovia.HttpResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Sends HttpRequests over OkHttp: enqueue (callback on the main thread), execute (blocking) and
 * download (to a file, with progress).
 */
public class HttpClient {
    /**
     * Receives enqueue's finished response on the main thread, failures included, which come with
     * status -1.
     */
    public interface FetchCallback {
        void onFetch(@NonNull HttpResponse response);
    }

    public interface DownloadCallback {
        default void onStart(long current, long total, RequestHandle<DownloadCallback> handle) {
        }

        /**
         * Posted once per buffer read, so a large body produces many posts; total is -1 when the
         * server sends no length.
         */
        default void onProgress(long current, long total, RequestHandle<DownloadCallback> handle) {
        }

        /**
         * Posted only after the temporary file has been renamed onto the save path.
         */
        void onComplete(RequestHandle<DownloadCallback> handle);

        void onError(int code, String message, RequestHandle<DownloadCallback> handle);

        /**
         * Used instead of onError when the handle reports cancellation at the moment the I/O
         * failure is caught.
         */
        void onCancel(RequestHandle<DownloadCallback> handle);
    }

    /**
     * Sends *.example hosts to the server named by ServerConfig.BACKEND_URL.
     */
    static final Interceptor BACKEND_REWRITE = chain -> {
        Request request = chain.request();
        String original = request.url().toString();
        String target = ServerConfig.rewrite(original);
        // Only a changed URL gets a new request; the header keeps the host the caller asked for,
        // since the URL now points elsewhere.
        if (!target.equals(original)) {
            request = request.newBuilder().url(target).header("X-Forwarded-Host", request.url().host()).build();
        }
        return chain.proceed(request);
    };

    /**
     * Used when no header gives a Content-Type.
     */
    private static final MediaType DEFAULT_TYPE = MediaType.parse("application/json; charset=utf-8");

    private final HttpClient2 owner;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * volatile so that the double-checked read in okHttp sees a fully built client that another
     * thread published.
     */
    private volatile OkHttpClient okHttpClient;

    HttpClient(HttpClient2 owner) {
        this.owner = owner;
    }

    void setOkHttpClient(OkHttpClient client) {
        // newBuilder keeps the given client's settings and pools; the rewrite interceptor is added
        // after any interceptors it already has.
        okHttpClient = client.newBuilder().addInterceptor(BACKEND_REWRITE).build();
    }

    /**
     * Builds a default client on first use when init was never given one; the second null check
     * inside the lock stops two threads from each building one.
     */
    private OkHttpClient okHttp() {
        if (okHttpClient == null) {
            synchronized (this) {
                if (okHttpClient == null) {
                    setOkHttpClient(new OkHttpClient());
                }
            }
        }
        return okHttpClient;
    }

    /**
     * Sends the request with its own method on a worker thread; the callback runs on the main thread.
     */
    public void enqueue(HttpRequest request, FetchCallback callback) {
        // Runs on OkHttp's own executor, so the response interceptors also run on that worker
        // thread and only the callback moves to the main thread.
        okHttp().dispatcher().executorService().execute(() -> {
            HttpResponse response = execute(request);
            if (callback != null) {
                mainHandler.post(() -> callback.onFetch(response));
            }
        });
    }

    /**
     * Sends the request and waits. Never null: an I/O failure gives status -1 with the error text.
     */
    public HttpResponse execute(HttpRequest request) {
        HttpResponse result = new HttpResponse();
        result.url = request.getUrl();
        // With retry enabled, an IOException on the first try leads to a second send; a timeout
        // followed by a 200 leaves statusCode 200, while two timeouts leave -1 with the second
        // error's text.
        int attempts = request.isRetryEnabled() ? 2 : 1;
        for (int i = 0; i < attempts; i++) {
            try (Response response = okHttp().newCall(toOkRequest(request)).execute()) {
                result.statusCode = response.code();
                result.message = response.message();
                result.headers = response.headers().toMultimap();
                ResponseBody body = response.body();
                // Reads the whole body into memory; a failure while reading also lands in the
                // IOException branch, which replaces the status and message just set.
                result.data = body != null ? body.bytes() : null;
                // Any HTTP answer ends the loop, so a 500 is returned as it is and never retried.
                break;
            } catch (IOException e) {
                result.statusCode = -1;
                result.message = String.valueOf(e.getMessage());
            } catch (IllegalArgumentException e) {
                // Not a usable url: nothing was sent, so there is nothing to retry.
                result.statusCode = -1;
                result.message = String.valueOf(e.getMessage());
                break;
            }
        }
        // Interceptors see failures (-1) too, in list order, and may change the result in place
        // before the caller gets it.
        for (NetworkResponseInterceptor interceptor : owner.getInterceptors()) {
            if (interceptor.shouldHandle(result)) {
                interceptor.intercept(result);
            }
        }
        return result;
    }

    /**
     * Writes the response body to request.getSavePath(); callbacks run on handler (null = main thread).
     */
    public RequestHandle<DownloadCallback> download(DownloadRequest request, Handler handler, DownloadCallback callback) {
        Handler target = handler != null ? handler : mainHandler;
        RequestHandle<DownloadCallback> handle = new RequestHandle<>(callback);
        Call call;
        try {
            // Building the request checks the URL; a bad one is reported through the handler like
            // every other outcome, and nothing is queued.
            call = okHttp().newCall(toOkRequest(request));
        } catch (IllegalArgumentException e) {
            target.post(() -> callback.onError(-1, String.valueOf(e.getMessage()), handle));
            return handle;
        }
        // The call is attached to the handle before any work is queued.
        handle.attach(call);
        okHttp().dispatcher().executorService().execute(() -> runDownload(request, call, handle, target));
        return handle;
    }

    private void runDownload(DownloadRequest request, Call call, RequestHandle<DownloadCallback> handle, Handler target) {
        DownloadCallback callback = handle.getCallback();
        File file = new File(request.getSavePath());
        // Bytes go to a sibling file with ".part" appended; for example, /x/a.mp3 is filled
        // through /x/a.mp3.part.
        File temp = new File(file.getPath() + ".part");
        try (Response response = call.execute()) {
            ResponseBody body = response.body();
            // HTTP errors pass on the server's code and message; only local failures use -1.
            if (!response.isSuccessful() || body == null) {
                target.post(() -> callback.onError(response.code(), response.message(), handle));
                return;
            }
            long total = body.contentLength();
            long max = request.getMaxBytes();
            // A declared length above the limit is rejected before anything is written; with max
            // 1000 and length 5000 the download ends in an error. An unknown length (-1) passes
            // here and is checked during streaming.
            if (max > 0 && total > max) {
                target.post(() -> callback.onError(-1, "file too large: " + total, handle));
                return;
            }
            target.post(() -> callback.onStart(0, total, handle));
            File parent = file.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                throw new IOException("cannot create " + parent);
            }
            long done = 0;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    // Counts the bytes actually read, so the limit still holds when the length was
                    // unknown or wrong; the catch block removes the partial file.
                    if (max > 0 && done > max) {
                        throw new IOException("file too large: " + done);
                    }
                    // Copied into a final local because the posted lambda cannot capture the
                    // changing done.
                    long current = done;
                    target.post(() -> callback.onProgress(current, total, handle));
                }
            }
            // An existing file is deleted first and the temporary file is then renamed onto its
            // path; if either step fails, the download ends as an error and the temporary file is
            // removed.
            if (file.exists() && !file.delete() || !temp.renameTo(file)) {
                throw new IOException("cannot write " + file);
            }
            target.post(() -> callback.onComplete(handle));
        } catch (IOException e) {
            // Runs for every I/O failure, a cancelled call included, so no partial file is left
            // behind.
            temp.delete();
            if (handle.isCanceled()) {
                target.post(() -> callback.onCancel(handle));
            } else {
                target.post(() -> callback.onError(-1, String.valueOf(e.getMessage()), handle));
            }
        }
    }

    private Request toOkRequest(HttpRequest request) {
        Map<String, String> headers = new HashMap<>();
        // The shared map is a synchronized wrapper, and its lock must be held while the bulk copy
        // iterates over it.
        synchronized (owner.getHeaders()) {
            headers.putAll(owner.getHeaders());
        }
        // Request headers replace shared ones that have exactly the same key.
        headers.putAll(request.getHeaders());
        Request.Builder builder = new Request.Builder().url(request.getUrl());
        String contentType = null;
        for (Map.Entry<String, String> header : headers.entrySet()) {
            // Null keys or values are skipped because OkHttp's header method rejects them.
            if (header.getKey() == null || header.getValue() == null) {
                continue;
            }
            if ("Content-Type".equalsIgnoreCase(header.getKey())) {
                contentType = header.getValue();
            }
            builder.header(header.getKey(), header.getValue());
        }
        MediaType type = contentType != null ? MediaType.parse(contentType) : DEFAULT_TYPE;
        byte[] body = request.getBody();
        String method = request.getMethod();
        // GET never carries a body, even when the request has one; DELETE is sent bare only when
        // it has no body.
        if (HttpRequest.GET.equals(method)) {
            builder.get();
        } else if (body == null && HttpRequest.DELETE.equals(method)) {
            builder.delete();
        } else {
            // Every other method gets a body, an empty one when none is given, because OkHttp
            // requires one for methods such as POST; a POST with no body sends zero bytes typed as
            // JSON by default.
            builder.method(method, RequestBody.create(type, body != null ? body : new byte[0]));
        }
        return builder.build();
    }
}
