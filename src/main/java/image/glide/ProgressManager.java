/*
 * Links image downloads to per-URL progress listeners. GlideImageLoader.display registers
 * listeners by URL. The client from getClient wraps each response body in a ProgressResponseBody,
 * which reports raw progress to progressListener. progressListener looks up the listener for that
 * URL, scales the value to a percentage, and removes the listener once the download completes.
 */
package image.glide;

import android.text.TextUtils;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import app.image3.ProgressListener;
import config.ServerConfig;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ProgressManager {

    public static ConcurrentMap<String, ProgressListener> listeners = new ConcurrentHashMap<>();
    public static OkHttpClient client;

    /**
     * Replaces any listener already stored for the URL and reports 0 at once; empty URLs or null
     * listeners are ignored.
     */
    public static void addListener(String url, ProgressListener listener) {
        if (!TextUtils.isEmpty(url) && listener != null) {
            listeners.put(url, listener);
            listener.onProgress(0);
        }
    }


    /**
     * Built on the first call and then reused.
     */
    public static OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request request = chain.request();
                            Response response = chain.proceed(request);
                            return response.newBuilder()
                                    .body(new ProgressResponseBody(request.url().toString(), getProgressListener(), response.body()))
                                    .build();

                        }
                    })
                    .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                            .url(ServerConfig.rewrite(chain.request().url().toString())).build()))
                    .build();
        }
        return client;
    }


    public static ProgressListener getListener(String url) {
        return findListener(url);
    }

    // progress arrives in hundredths of a percent (0..10000)
    public static final ProgressResponseBody.ProgressCallback progressListener = new ProgressResponseBody.ProgressCallback() {
        // Only values above 100 (over 1%) are forwarded, divided down to whole percent: 2500
        // becomes 25 and 10000 becomes 100. The listener is removed on completion, which is
        // checked only inside that branch.
        @Override
        public void onProgress(String url, int progress, boolean isComplete) {
            ProgressListener listener = getListener(url);
            if (listener != null) {
                if (progress > 100) {
                    listener.onProgress(progress / 100);
                    if (isComplete) {
                        getListeners().remove(url);
                    }
                }
            }
        }
    };

    public static ProgressResponseBody.ProgressCallback getProgressListener() {
        return progressListener;
    }

    /**
     * Returns null for an empty URL or when no listener is registered for it.
     */
    public static ProgressListener findListener(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (listeners != null && listeners.size() != 0) {
                ProgressListener progressListener = listeners.get(url);
                if (progressListener != null) {
                    return progressListener;
                }
            }
            return null;
        }
        return null;
    }

    public static ConcurrentMap getListeners() {
        return listeners;
    }

}
