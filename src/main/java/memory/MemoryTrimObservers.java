/*
 * Global registry of trim callbacks held in a weak-keyed set, so a listener nothing else
 * references can vanish; getListeners returns the live set itself.
 */
package memory;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Trim Callbacks manager
 *
 */
public class MemoryTrimObservers {
    public static final Set<MemoryTrimCallback> listeners = Collections.newSetFromMap(new WeakHashMap<MemoryTrimCallback,Boolean>());

    public static Iterable<MemoryTrimCallback> getListeners() {
        return listeners;
    }

    public static void addListener(MemoryTrimCallback listener) {
        listeners.add(listener);
    }
}
