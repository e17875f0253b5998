/*
 * Collects per-request routing steps in insertion order; null arguments are ignored, and Router
 * reads the two package-private lists directly when it delivers.
 */
package router;

import java.util.ArrayList;
import java.util.List;

import app.uri.UriTransformer;
import scheme.UriInterceptor;

/**
 * One request's uri transformers and interceptors.
 */
public class RequestConfig {

    /**
     * Order matters: Router applies the transformers in this list order.
     */
    final List<UriTransformer> handlers = new ArrayList<>();
    final List<UriInterceptor> interceptors = new ArrayList<>();

    public void addHandler(UriTransformer handler) {
        if (handler != null) {
            handlers.add(handler);
        }
    }

    public void addInterceptor(UriInterceptor interceptor) {
        if (interceptor != null) {
            interceptors.add(interceptor);
        }
    }
}
