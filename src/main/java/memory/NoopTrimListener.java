/*
 * TrimListenerRegistry that ignores every add and remove, exposed as a lazily created singleton;
 * getInstance is synchronized so concurrent first calls get one object.
 */
package memory;

/**
 *
 * 空内存回收回调实现
 */
public class NoopTrimListener implements TrimListenerRegistry {
    public static NoopTrimListener instance;

    public static synchronized NoopTrimListener getInstance() {
        if (instance == null) {
            instance = new NoopTrimListener();
        }
        return instance;
    }

    @Override
    public void addListener(MemoryTrimCallback listener) {
        // do nothing
    }

    @Override
    public void removeListener(MemoryTrimCallback listener) {
        // do nothing
    }
}
