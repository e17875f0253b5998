package memory;

/**
 * 内存回收监听Listener注册
 */
public interface TrimListenerRegistry {
    /**
     * 注册一个监听者。
     * @param listener 注册的监听者
     */
    void addListener(MemoryTrimCallback listener);

    /**
     * Counterpart of addListener; NoopTrimListener ignores both.
     */
    void removeListener(MemoryTrimCallback listener);
}
