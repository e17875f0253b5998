package network;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;

/**
 * The app's HTTP entry point: the shared client, the headers sent with every request, the common
 * query parameters and the response interceptors.
 */
public class HttpClient2 {
    private static final HttpClient2 INSTANCE = new HttpClient2();
    private static final Pattern SCHEME = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.-]*://.*");

    private final Map<String, String> headers = Collections.synchronizedMap(new HashMap<>());
    private final Map<String, String> commonParams = Collections.synchronizedMap(new HashMap<>());
    private final List<NetworkResponseInterceptor> interceptors = new CopyOnWriteArrayList<>();
    private final HttpClient client = new HttpClient(this);

    public static HttpClient2 getInstance() {
        return INSTANCE;
    }

    /**
     * Makes the client send through okHttpClient (null keeps the default one).
     */
    public void init(Context context, OkHttpClient okHttpClient) {
        if (okHttpClient != null) {
            client.setOkHttpClient(okHttpClient);
        }
    }

    public HttpClient getClient() {
        return client;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, String> getCommonParams() {
        return commonParams;
    }

    public List<NetworkResponseInterceptor> getInterceptors() {
        return interceptors;
    }

    public static boolean hasScheme(String path) {
        return path != null && SCHEME.matcher(path).matches();
    }
}
