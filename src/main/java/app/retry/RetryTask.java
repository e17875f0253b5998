package app.retry;

import app.oaid.OaidListener;

/**
 * One OAID request under a strategy key. StatusCheckTask, CallbackWrapper and DelayedFailTask share its lock and
 * finished flag, so the listener hears of one request once.
 */
public class RetryTask {
    public interface Request {
        void send(OaidListener listener);
    }

    private final Object lock = new Object();
    private final String key;
    private final Request request;
    private boolean finished;

    public RetryTask(String key, Request request) {
        this.key = key;
        this.request = request;
    }

    static Object getLock(RetryTask task) {
        return task.lock;
    }

    static boolean isFinished(RetryTask task) {
        return task.finished;
    }

    static void setFinished(RetryTask task, boolean finished) {
        task.finished = finished;
    }

    static String getKey(RetryTask task) {
        return task.key;
    }

    /** Sends the request again; its first failure reaches the listener through CallbackWrapper. */
    static void retry(RetryTask task, OaidListener listener) {
        task.request.send(new CallbackWrapper(task, listener));
    }
}
