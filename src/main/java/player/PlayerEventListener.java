package player;

/**
 * Events of the main player, sent to every listener registered on event.EventBus under EVENT_KEY.
 * The secondary events have default bodies (PlayerUtils).
 */
public interface PlayerEventListener {

    /** The one key the player's events are registered and sent under. */
    String EVENT_KEY = "player.PlayerEventListener";

    /** Before a new track is prepared. */
    void onPreStart(boolean fromUser);

    /** A new track was asked for. */
    void onPlay();

    /** The track really started playing (prepared). */
    void onRealPlay();

    void onPause();

    void onContinue();

    /** Playback stopped; true when it ran to the end of the list. */
    void onStop(boolean completed);

    void onFailed(int code, String msg);

    default void cacheProgress(int total, int progress) {
        PlayerUtils.dispatchCacheProgress(this, total, progress);
    }

    default void cacheFinished(String md5, long duration) {
        PlayerUtils.dispatchCacheFinished(this, md5, duration);
    }

    default void clearPlayList() {
        PlayerUtils.dispatchClearPlayList(this);
    }

    default void playProgress(int duration, int position) {
        PlayerUtils.dispatchPlayProgress(this, duration, position);
    }

    default void seekSuccess(int progress) {
        PlayerUtils.dispatchSeekSuccess(this, progress);
    }

    default void volumeChanged(int volume) {
        PlayerUtils.dispatchVolumeChanged(this, volume);
    }

    default void muteChanged(boolean mute) {
        PlayerUtils.dispatchMuteChanged(this, mute);
    }

    default void playModeChanged(int mode) {
        PlayerUtils.dispatchPlayModeChanged(this, mode);
    }

    default void speedChanged(float speed) {
        PlayerUtils.dispatchSpeedChanged(this, speed);
    }

    default void FFTDataReceive(float[] fft, float[] wave) {
        PlayerUtils.dispatchFFTDataReceive(this, fft, wave);
    }
}
