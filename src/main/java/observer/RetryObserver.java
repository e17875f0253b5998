package observer;

/**
 * Told when the user retries a failed page load.
 */
public interface RetryObserver extends AccountObserverBase {
    ClassGetter EVENT_ID = () -> RetryObserver.class;

    void onRetry();
}
