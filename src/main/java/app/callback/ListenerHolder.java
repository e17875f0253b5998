package app.callback;

/**
 * Static helpers for {@link ProgressListener}.
 */

public final class ListenerHolder {
    /**
     * Default progress handling; does nothing.
     *
     * @param listener the target listener
     * @param progress progress value
     * @param total total value
     */
    public static void dispatch(final app.callback.ProgressListener listener, final long progress, final long total) {
    }


    /**
     * Provides the interface class for reflective lookup.
     */
    public static Class getInterfaceClass() {
        return ProgressListener.class;
    }
}
