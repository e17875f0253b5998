package app.mvp;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * Holds the value weakly, so getView returns null after clear or once the value is collected.
 */
public class WeakHolder<V> {
    public Reference<V> ref;

    public void clear() {
        if (ref != null) {
            ref.clear();
            ref = null;
        }
    }

    public V getView() {
        if (ref != null) {
            return ref.get();
        }
        return null;
    }

    public void attachView(V value) {
        ref = new WeakReference<V>(value);
    }

    public boolean hasValue() {
        return (ref != null && ref.get() != null);
    }

    public void onAttach() {

    }

    public void onDetach() {

    }
}
