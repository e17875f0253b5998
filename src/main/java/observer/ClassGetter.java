package observer;

/**
 * Gives the observer interface a bus key stands for.
 */
public interface ClassGetter {
    Class<? extends AccountObserverBase> getAClass();
}
