/*
 * deliver maps the uri through the config's transformers, merges the interceptors into one, starts
 * a DeepLinkDispatcher, and passes its result back through each transformer before the callback.
 */
package router;

import android.net.Uri;

import app.uri.UriTransformer;
import deeplink.DeepLinkDispatcher;
import scheme.Result;
import scheme.SchemeCallback;
import scheme.UriInterceptor;

/**
 * Routes one link: the request's transformers map the uri, a DeepLinkDispatcher finds the router
 * in DeepLinkRouterRegistry, and the transformers may change the result before the callback
 * gets it.
 */
public class Router {

    private final Uri uri;
    private final RequestConfig config;

    private Router(Uri uri, RequestConfig config) {
        this.uri = uri;
        // A null config becomes an empty one, so deliver needs no null checks.
        this.config = config == null ? new RequestConfig() : config;
    }

    public static Router route(Uri uri, RequestConfig config) {
        return new Router(uri, config);
    }

    public DeepLinkDispatcher deliver(final SchemeCallback callback) {
        Uri mapped = uri;
        // Each transformer gets the previous one's output, so with a->b then b->c the target is c.
        for (UriTransformer handler : config.handlers) {
            mapped = handler.mapUri(mapped);
        }
        final Uri target = mapped;
        UriInterceptor interceptor = null;
        // With no interceptors null is passed; otherwise a link is intercepted as soon as any one
        // accepts it, and later ones are not asked.
        if (!config.interceptors.isEmpty()) {
            interceptor = link -> {
                for (UriInterceptor each : config.interceptors) {
                    if (each.accept(link)) {
                        return true;
                    }
                }
                return false;
            };
        }
        SchemeCallback delivery = result -> {
            Result out = result;
            for (UriTransformer handler : config.handlers) {
                out = handler.transform(out, target);
            }
            if (callback != null) {
                callback.onError(out);
            }
        };
        // The dispatcher starts with a result of code 0, meaning still routing, and is returned
        // after start so the caller can hold it.
        DeepLinkDispatcher dispatcher = new DeepLinkDispatcher(target, new Result(target.toString(), 0, ""),
                interceptor, delivery);
        dispatcher.start();
        return dispatcher;
    }
}
