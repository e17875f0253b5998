package net;

import android.content.Context;
import android.os.Handler;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Builds the app's OkHttp client (platform TLS, fixed timeouts) for HttpClient2.init; the handler
 * is not needed, callbacks go to the main thread.
 */
public final class ServiceConfig {
    public static final class Result {
        private final OkHttpClient client;

        Result(OkHttpClient client) {
            this.client = client;
        }

        public OkHttpClient getClient() {
            return client;
        }
    }

    private ServiceConfig() {
    }

    public static Result create(Context context, Handler handler) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        return new Result(client);
    }
}
