/*
 * Timeout runnable that acts under the retry task's lock only if the task is still unfinished. In
 * that case it sets the shared request timeout to 10, reports failure code 4 and marks the task
 * finished.
 */
package app.retry;

import app.oaid.OaidListener;
import app.oaid.RequestConfig;

public class DelayedFailTask implements Runnable {
    public final OaidListener callback;
    public final RetryTask source;

    public DelayedFailTask(RetryTask retryTask, OaidListener oaidListener) {
        source = retryTask;
        callback = oaidListener;
    }

    @Override // java.lang.Runnable
    public void run() {
        synchronized (RetryTask.getLock(source)) {
            if (!RetryTask.isFinished(source)) {
                RequestConfig.getInstance().timeout = 10L;
                callback.onFailure(4);
                RetryTask.setFinished(source, true);
            }
        }
    }
}
