package network;

import net.jalvovia.HttpResponse;

/**
 * Sees every response of network.HttpClient; intercept runs when shouldHandle says so.
 */
public interface NetworkResponseInterceptor {
    boolean shouldHandle(HttpResponse response);

    void intercept(HttpResponse response);
}
