/*
 * OkHttp interceptor that sends a request and, when the first attempt throws or is not successful
 * and the request is HTTPS, tries once more against an alternate host from findAlternateHost. The
 * second request keeps the original host name in the host header. The last response obtained is
 * returned even if unsuccessful, and an exception is thrown only when no response was received.
 */
package app.network;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Network retry interceptor.
 *
 * Reissues a failed HTTPS request once against an alternate host,
 * keeping the original host in the "host" header.
 */

public class RetryInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request chainRequest = chain.request();
        Response chainResponse = null;
        IOException chainException = null;

        // 通过域名请求
        try {
            chainResponse = chain.proceed(chainRequest);
        } catch (IOException e) {
            chainException = e;
        }

        // isSuccessful means a 2xx code; any other response falls through to the retry path.
        if (chainResponse != null && chainResponse.isSuccessful()) {
            return chainResponse;
        }

        // 请求失败时换用备用host重新请求一次
        boolean isHttps = chainRequest.isHttps();
        if (isHttps) {
            String host = chainRequest.url().host();
            String fixedHost = findAlternateHost(host);
            // A null or empty alternate host skips the retry, leaving the first outcome.
            if (!TextUtils.isEmpty(fixedHost)) {
                HttpUrl fixedHttpUrl = chainRequest.url()
                        .newBuilder()
                        .host(fixedHost).build();
                try {
                    chainResponse = chain.proceed(chainRequest.newBuilder()
                            .url(fixedHttpUrl)
                            .header("host", host).build());
                } catch (IOException e) {
                    chainException = e;
                }
            }
        }

        // Example: the first attempt returns 503 and the retry throws; the 503 response is still
        // returned, because the exception only replaces chainException.
        if (chainResponse != null) {
            return chainResponse;
        } else {
            if (chainException != null) {
                throw chainException;
            } else {
                throw new IOException("fixedRetry failed");
            }
        }
    }

    public final String findAlternateHost(String host) {
        return null;
    }
}
