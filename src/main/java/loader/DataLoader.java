/*
 * Runs one request on the NET executor and posts its outcome through EventBus. onStart runs on the
 * caller's thread before the work is queued. The network thread builds and executes the request
 * and parses the body through the callback. The posted task then calls onSuccess or onError,
 * followed by onComplete in both cases.
 */
package loader;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import http.HttpRequest;
import network.HttpClient2;
import org.json.JSONObject;
import thread.ThreadUtils;
import event.EventBus;

/**
 * Loads one URL (GET, or POST of params as JSON) off the main thread, parses it there and hands the
 * result to the callback on the main thread. Error codes: the HTTP status, or -1 when unparsable.
 */
public class DataLoader<T> {

    public interface Callback<T> {
        void onStart();

        T parseResponse(String response) throws Exception;

        void onSuccess(T data);

        void onError(int errorCode);

        void onWarning(String msg);

        void onTimeout();

        void onCancel();

        void onComplete();
    }

    public void load(String url, Map<String, String> params, Callback<T> callback) {
        callback.onStart();
        ThreadUtils.execute(ThreadUtils.ExecutorType.NET, () -> {
            // Null params sends a GET; otherwise the map is sent as a UTF-8 JSON POST body.
            HttpRequest request = params == null ? HttpRequest.create(url)
                    : HttpRequest.post(url, null, new JSONObject(params).toString().getBytes(StandardCharsets.UTF_8));
            net.jalvovia.HttpResponse response = HttpClient2.getInstance().getClient().execute(request);
            T data = null;
            // 0 marks success, so a non-OK status such as 404 reaches onError(404), and a parse
            // exception gives -1.
            int error = 0;
            if (!response.isHttpOk()) {
                error = response.getStatusCode();
            } else {
                try {
                    data = callback.parseResponse(response.getBodyText());
                } catch (Exception e) {
                    error = -1;
                }
            }
            // The posted task can only capture effectively final copies of data and error.
            final T result = data;
            final int code = error;
            EventBus.getInstance().post(new EventBus.Task() {
                @Override
                public void call() {
                    if (code == 0) {
                        // A parser that returns null without throwing still reports success, with
                        // null data.
                        callback.onSuccess(result);
                    } else {
                        callback.onError(code);
                    }
                    callback.onComplete();
                }
            });
        });
    }
}
