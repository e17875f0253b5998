/*
 * Receiver contract for low-memory and trim-memory notifications, both taking no arguments.
 */
package memory;

public interface MemoryTrimCallback {
    void onLowMemory();
    void onTrimMemory();
}
