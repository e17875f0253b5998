/*
 * Resolves a deep link URI to a registered router, backing off one path segment at a time until
 * some router handles it or the depth budget runs out. start() passes the URI path to
 * routeInternal, which looks up and parses a router. It then either dispatches at once or hands
 * off to ThreadUtils, which runs the router's background work and posts a DispatchTask to the
 * EventBus. dispatchRoute records the outcome in the shared Result and calls back, or recurses
 * with the parent path. The router field holds the router of the latest step, and cancel() and
 * isRunning() read it.
 */
package deeplink;

import android.net.Uri;

import thread.ThreadUtils;

import scheme.Result;
import scheme.SchemeCallback;
import scheme.UriInterceptor;

import event.EventBus;

/**
 * 内部维护了一个DeeplinkRouter
 */
public class DeepLinkDispatcher {
    /**
     * want to process this link
     */
    public final Uri uri;
    /**
     * the result receiver
     */
    public final Result response;
    /**
     * call back when a uri is path to notify
     */
    public final UriInterceptor interceptor;
    /**
     * call back when the routing is end
     */
    public final SchemeCallback callback;
    /**
     * current router
     */
    public DeepLinkRouter router;

    public DeepLinkDispatcher(Uri uri,
                              Result response,
                              UriInterceptor interceptor, SchemeCallback callback) {
        this.uri = uri;
        this.response = response;
        this.interceptor = interceptor;
        this.callback = callback;
    }

    /**
     * Reached through ThreadUtils.execute; runInBackground returns before the dispatch is posted
     * to the EventBus as a DispatchTask.
     */
    private void runRouteAsync(final Uri uri, final String path, final int max_depth, final Result response,
                               final UriInterceptor interceptor,
                               final SchemeCallback callback
    ) {
        router.runInBackground();
        EventBus.getInstance().post(new DispatchTask(this, uri, path, max_depth, response, interceptor, callback));
    }

    public void start() {
        String path = uri.getPath();
        /*
         * 最多尝试5层路径（逐级向上回溯父路径）
         */
        routeInternal(uri, path, 5, response, interceptor, callback);
    }

    /**
     * @param uri         pass the uri
     * @param path        path
     * @param max_depth   max depth on the path
     * @param response    result
     * @param interceptor call back
     * @param callback    call back
     */
    public final void routeInternal(Uri uri, String path, int max_depth, Result response, UriInterceptor interceptor,
                               SchemeCallback callback) {
        // Ends the walk: a null path means the last step had no '/' left to cut, and depth 0 means
        // all five attempts from start() have failed. Either way the callback gets the Result as
        // filled so far, with fallback set if any back-off happened.
        if (null == path || max_depth == 0) {
            if (callback != null) {
                callback.onError(response);
            }
            return;
        }
        // Overwrites the field on every step, so cancel() and a queued DispatchTask act on the
        // router for the current path. getRouter does not return null, so an unmapped path gets
        // EmptyRouter.
        router = DeepLinkRouterRegistry.getRouter(path);
        //先parse下uri
        router.parse(uri);
        // Routers with background work are dispatched later; the rest route synchronously on the
        // calling thread.
        if (router.hasBackgroundTask()) {
            //有后台任务时异步执行
            ThreadUtils.execute(() -> runRouteAsync(uri, path, max_depth, response, interceptor,
                    callback));
        } else {
            //无任务直接丢
            dispatchRoute(router, uri, path, max_depth, response, interceptor, callback);
        }
    }

    public final void dispatchRoute(DeepLinkRouter router, Uri uri, String path, int max_depth, Result response,
                               UriInterceptor interceptor, SchemeCallback callback) {
        // A successful route records code 200 with the path that matched, which may be a parent of
        // the original URI path.
        if (router.route()) {
            response.code = 200;
            response.path = path;
            response.uri = uri.toString();
            if (callback != null)
                callback.onError(response);
        } else if (interceptor != null && interceptor.accept(uri)) {
            // The interceptor is only consulted on the first attempt, because every back-off below
            // passes null; a match records code 201.
            response.code = 201;
            response.path = path;
            response.uri = uri.toString();
            if (callback != null)
                callback.onError(response);
        } else {
            // Drops the last segment: '/task/detail/x' becomes '/task/detail', then '/task', then
            // '' (cut at index 0). '' has no '/', so the next path is null and the walk stops.
            int i = path.lastIndexOf("/");
            path = i < 0 ? null : path.substring(0, i);
            response.fallback = true;
            // Decrementing the depth keeps the walk bounded even if every step fails.
            routeInternal(uri, path, max_depth - 1, response, null, callback);
        }
    }

    public void cancel() {
        if (null != router) {
            router.isRunning = false;
        }
    }

    public boolean isRunning() {
        return router != null && router.isRunning;
    }

    /**
     * Carries one deferred dispatch across the EventBus; it captures the arguments when posted but
     * reads the router from the dispatcher when it runs.
     */
    public class DispatchTask extends EventBus.Task {
        private final DeepLinkDispatcher dispatcher;
        private final Uri uri;
        private final String path;
        private final int depth;
        private final Result response;
        private final UriInterceptor interceptor;
        private final SchemeCallback callback;

        @Override
        public void call() {
            try {
                dispatcher.dispatchRoute(dispatcher.router, uri, path, depth, response, interceptor, callback);
            } catch (Exception e) {
                //可能存在崩溃~
                if (callback != null) {
                    // An exception from routing becomes a new Result with code -8888 and the
                    // message text ('null' when the exception has none), instead of the shared
                    // response object.
                    callback.onError(new Result(uri == null ? "" : uri.toString(), -8888, e.getMessage() + ""));
                }
            }
        }

        public DispatchTask(DeepLinkDispatcher dispatcher, Uri uri, String path, int depth, Result response,
                            UriInterceptor interceptor, SchemeCallback callback) {
            this.dispatcher = dispatcher;
            this.uri = uri;
            this.path = path;
            this.depth = depth;
            this.response = response;
            this.interceptor = interceptor;
            this.callback = callback;
        }
    }
}
