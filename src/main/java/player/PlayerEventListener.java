package player;

/**
 * Events of the main player, sent to every listener registered on event.EventBus under EVENT_KEY.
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

    void cacheProgress(int total, int progress);

    void cacheFinished(String md5, long duration);

    void clearPlayList();

    void playProgress(int duration, int position);

    void seekSuccess(int progress);

    void volumeChanged(int volume);

    void muteChanged(boolean mute);

    void playModeChanged(int mode);

    void speedChanged(float speed);

    void FFTDataReceive(float[] fft, float[] wave);
}
