package observer;

/**
 * Marker super-interface of the observer interfaces registered on event.EventBus.
 */
public interface AccountObserverBase {
}
