package http;

import okhttp3.Call;

/**
 * Handle of a running transfer; cancel() stops it and the callback gets onCancel.
 *
 * @param <T> the callback type of the transfer
 */
public class RequestHandle<T> {
    private final T callback;
    private volatile Call call;
    private volatile boolean canceled;

    public RequestHandle(T callback) {
        this.callback = callback;
    }

    public T getCallback() {
        return callback;
    }

    public void attach(Call call) {
        this.call = call;
        if (canceled) {
            call.cancel();
        }
    }

    public void cancel() {
        canceled = true;
        Call current = call;
        if (current != null) {
            current.cancel();
        }
    }

    public boolean isCanceled() {
        return canceled;
    }
}
