/*
 * Static helpers around the player's listener interface: removeListener detaches a listener from
 * the shared EventBus, while each dispatch method ignores its arguments and returns without
 * effect, so calling one notifies no listener.
 */
package player;

import event.EventBus;

/**
 * The default bodies of the PlayerEventListener events (they do nothing) and removal of a listener
 * from the player's events.
 */
public final class PlayerUtils {

    /**
     * Private so the class is used only through its static methods.
     */
    private PlayerUtils() {
    }

    public static void removeListener(PlayerEventListener listener) {
        // Unregisters under PlayerEventListener.EVENT_KEY, so this detaches the listener only if
        // it was registered under that same key.
        EventBus.getInstance().unregister(PlayerEventListener.EVENT_KEY, listener);
    }

    public static void clearPlayList(PlayerEventListener listener) {
    }

    public static void dispatchClearPlayList(PlayerEventListener listener) {
    }

    public static void dispatchCacheProgress(PlayerEventListener listener, int total, int progress) {
    }

    public static void dispatchCacheFinished(PlayerEventListener listener, String md5, long duration) {
    }

    public static void dispatchFFTDataReceive(PlayerEventListener listener, float[] fft, float[] wave) {
    }

    public static void dispatchVolumeChanged(PlayerEventListener listener, int volume) {
    }

    public static void dispatchMuteChanged(PlayerEventListener listener, boolean mute) {
    }

    public static void dispatchSpeedChanged(PlayerEventListener listener, float speed) {
    }

    public static void dispatchPlayModeChanged(PlayerEventListener listener, int mode) {
    }

    public static void dispatchPlayProgress(PlayerEventListener listener, int duration, int position) {
    }

    public static void dispatchSeekSuccess(PlayerEventListener listener, int progress) {
    }
}
