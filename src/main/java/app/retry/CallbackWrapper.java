/*
 * Forwards a failure to the wrapped listener only while the retry task is unfinished, marking it
 * finished under the task's lock. This way it and DelayedFailTask report at most one failure
 * between them. A null listener does nothing and leaves the flag unset.
 */
package app.retry;

import app.oaid.OaidListener;

public class CallbackWrapper implements OaidListener {
    public final OaidListener next;
    public final RetryTask source;

    public CallbackWrapper(RetryTask retryTask, OaidListener oaidListener) {
        source = retryTask;
        next = oaidListener;
    }

    @Override // app.oaid.OaidListener
    public void onFailure(int i) {
        if (next != null) {
            synchronized (RetryTask.getLock(source)) {
                if (!RetryTask.isFinished(source)) {
                    next.onFailure(i);
                    RetryTask.setFinished(source, true);
                }
            }
        }
    }
}
