/*
 * A mutable record that pairs a request with the Handler and callback for its result; the timing,
 * retry-count and tag fields start at 0 or null.
 */
package net.jalvovia;

import android.os.Handler;

import httpapi.HttpRequest;
import httpclient.HttpCallback;
import httpclient.HttpClient;

public class RequestTask {
    public HttpRequest request;
    public Handler handler;
    public HttpCallback<HttpClient.Result> callback;

    public long elapsedMillis;
    public long startTimeMillis;
    public long endTimeMillis;
    public int retryCount;
    public String tag;

    public RequestTask(HttpRequest request, Handler handler, HttpCallback<HttpClient.Result> callback) {
        this.request = request;
        this.handler = handler;
        this.callback = callback;
    }

}
