package app.auth;

/**
 * Holds the listener of a flow until release(); results dispatched after that are dropped.
 */
public class ResultHolder<T> {

    /** A result for the held listener (target). */
    public abstract static class Action<T> implements Runnable {
        public T target;
    }

    private T target;

    public ResultHolder(T target) {
        this.target = target;
    }

    public boolean isReleased() {
        return target == null;
    }

    public void dispatchSuccess(Action<T> action) {
        dispatch(action);
    }

    public void dispatchFail(Action<T> action) {
        dispatch(action);
    }

    private void dispatch(Action<T> action) {
        if (target == null) {
            return;
        }
        action.target = target;
        action.run();
    }

    public void release() {
        target = null;
    }
}
