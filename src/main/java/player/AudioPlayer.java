package player;

/**
 * A one-track player (preview / try-listen), separate from the main play list
 * (com.norravan.simpleplay.SimplePlayControl). Callbacks come on the main thread.
 */
public interface AudioPlayer {

    interface PlayCallback {
        void onStartPlay(String source);

        void onStartBuffering(String source);

        void onEndBuffering(String source);

        void onAutoPlayEnd(String source);

        void onError(String source);
    }

    int getCurrentPos();

    String getDataSource();

    int getDuration();

    boolean isPlaying();

    boolean pause();

    void play(String source, int pos);

    void release();

    boolean resume();

    boolean seek(int msec);

    void setCallback(PlayCallback callback);

    void setLoopPlay(boolean loop);

    void setVol(float vol);

    void stop();
}
