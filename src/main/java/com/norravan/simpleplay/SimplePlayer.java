/*
 * Drives one IjkMediaPlayer at a time through a prepare, optional seek, then start sequence, and
 * reports its events to an AudioPlayer.PlayCallback. Play tears down any current player, builds a
 * new one with this class's listeners, loop flag and stored volume, and prepares it
 * asynchronously. The prepared listener then either seeks to the requested start position, with
 * the seek-complete listener starting playback, or starts directly. _isReady and
 * _pausedBeforeReady are reset per player and steer that sequence, while pause and resume detach
 * and reattach the seek-complete listener so a finished seek does not restart paused playback.
 * Buffering, start, completion and error events reach the callback as EventBus tasks carrying the
 * player's data source.
 */
package com.norravan.simpleplay;

import player.AudioPlayer;

import org.ijkplayer.IMediaPlayer;
import org.ijkplayer.IjkMediaPlayer;

import event.EventBus;

public class SimplePlayer {

    private static final String TAG = "AudioStreamPlayer";

    private String mSource;
    private String _filePath;
    private IjkMediaPlayer _mediaPlayer;

    private int _startPosition;

    /**
     * Each notify task checks this for null when it runs, not when the event fires, so it may be
     * set or cleared at any moment.
     */
    public AudioPlayer.PlayCallback playCallback ;

    /**
     * _infoListener 过滤部分事件，比如针对缓冲的事件
     */
    private final IMediaPlayer.OnInfoListener _infoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
            // Only the three commented codes are forwarded to the callback; 801 is consumed by
            // returning true, and every other code returns false without a notification.
            switch (what) {
                // 开始缓冲
                case 701: {
                    notifyStartBuffering(iMediaPlayer);
                }
                break;
                // 缓冲结束
                case 702: {
                    notifyEndBuffering(iMediaPlayer);
                }
                break;
                // 开始播放音频
                case 10002:
                    notifyStartPlay(iMediaPlayer);
                    break;
                case 801: {
                    return true;
                }
            }
            return false;
        }
    };

    private final IMediaPlayer.OnErrorListener _errorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
            // The callback hears about every error before the code is examined; the checks below
            // only decide the listener's return value, which is true for all listed codes except
            // what 1 with extra -1004, and comes from sendError for anything else.
            notifyPlayError(iMediaPlayer);
            if (what == -38 && extra == 0) {
                return true;
            }

            if (what == 100) {
                return true;
            }
            if (what == Integer.MIN_VALUE) {
                return true;
            }
            if (what == 44) {
                return true;
            }
            if (what == 1 && extra == -1004) {
                return false;
            }
            return sendError(what, extra);
        }
    };
    /**
     * Always returns true, so unlisted error codes are reported back to the player as handled.
     */
    private boolean sendError(int what,int extra){
        return true;
    }

    private final IMediaPlayer.OnSeekCompleteListener _seekCompleteListener = new IMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(IMediaPlayer iMediaPlayer) {
            // Playback resumes from the seek target; this listener is removed by pause and
            // reattached by resume, so a seek issued while paused stays paused.
            try {
                _mediaPlayer.start();
            } catch (IllegalStateException e) {
                sendError(e);
            } catch (Exception e) {
                sendError(e);
            }
        }
    };

    private IMediaPlayer.OnCompletionListener _completionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {
            notifyAutoPlayEnd(iMediaPlayer);
        }
    };

    /**
     * Becomes true in onPrepared and gates getCurrentPosition, getDuration and the stop branch;
     * before that they return 0 or simply dispose.
     */
    private boolean _isReady = false;

    /**
     * Set when pause arrives before preparation finishes, so onPrepared does not call start.
     */
    private boolean _pausedBeforeReady = false;

    /**
     * Start offset in ms applied in onPrepared; play sets it from pos and stop records the
     * position reached.
     */
    private long _seekPosition = 0;

    /**
     * -1 means no volume was set yet, leaving new players at their default volume.
     */
    private float vol = -1 ;

    /**
     * Read only in getMediaPlayer, so changes apply to the next player created.
     */
    private boolean isLoop = true;

    private IjkMediaPlayer getMediaPlayer() {
        try {
            // Reset because each new player starts unprepared; stale values from the previous
            // player would let getDuration query an unprepared player or keep onPrepared from
            // starting playback.
            _isReady = false;
            _pausedBeforeReady = false;
            IjkMediaPlayer player = new IjkMediaPlayer();
            player.setOnCompletionListener(_completionListener);
            player.setOnPreparedListener(_tPlayerPrepareListener);
            player.setLooping(isLoop);
            player.setOnSeekCompleteListener(_seekCompleteListener);
            player.setOnErrorListener(_errorListener);
            player.setOnInfoListener(_infoListener);
            if (vol != -1){
                player.setVolume(vol,vol);
            }
            return player;
        } catch (Exception e) {
            sendError(e);
        }
        // null signals construction failure; play checks for it and stops there.
        return null;
    }

    private void notifyAutoPlayEnd(IMediaPlayer iMediaPlayer) {
        // The source is read when the event fires rather than when the task runs, so a later play
        // cannot change which source is reported.
        final String source = getPlaySource(iMediaPlayer);
        EventBus.getInstance().post(new EventBus.Task() {
            @Override
            public void call() {
                if (playCallback != null){
                    playCallback.onAutoPlayEnd(source);
                }
            }
        });

    }


    private void notifyEndBuffering(IMediaPlayer iMediaPlayer) {
        final String source = getPlaySource(iMediaPlayer);
        EventBus.getInstance().post(new EventBus.Task() {
            @Override
            public void call() {
                if (playCallback != null){
                    playCallback.onEndBuffering(source);
                }
            }
        });
    }

    private void notifyPlayError(IMediaPlayer iMediaPlayer){
        final String source = getPlaySource(iMediaPlayer);
        EventBus.getInstance().post(new EventBus.Task() {
            @Override
            public void call() {
                if (playCallback != null){
                    playCallback.onError(source);
                }
            }
        });
    }

    private void notifyStartBuffering(IMediaPlayer iMediaPlayer) {
        final String source = getPlaySource(iMediaPlayer);
        EventBus.getInstance().post(new EventBus.Task() {
            @Override
            public void call() {
                if (playCallback != null){
                    playCallback.onStartBuffering(source);
                }
            }
        });
    }

    private void notifyStartPlay(IMediaPlayer iMediaPlayer) {
        final String source = getPlaySource(iMediaPlayer);
        EventBus.getInstance().post(new EventBus.Task() {
            @Override
            public void call() {
                if (playCallback != null){
                    playCallback.onStartPlay(source);
                }
            }
        });
    }

    public synchronized void disposePlayer() {
        // Reset comes before release; afterwards the field is null, which the other methods treat
        // as having no player.
        if (_mediaPlayer != null) {
            _mediaPlayer.reset();
            _mediaPlayer.release();
            _mediaPlayer = null;
        }
    }

    public int getCurrentPosition() {
        try {
            // Gives 0 until the player is prepared, and also when the player throws.
            if (_mediaPlayer != null && _isReady)
                return (int) _mediaPlayer.getCurrentPosition();
        } catch (Exception e) {
        }
        return 0;
    }

    public int getDuration() {
        try {
            if (_mediaPlayer != null && _isReady)
                return (int) _mediaPlayer.getDuration();
        } catch (Exception e) {
        }
        return 0;
    }


    public String getPlaySource() {
        return mSource;
    }

    public synchronized boolean isPlaying() {
        if (_mediaPlayer != null) {
            return _mediaPlayer.isPlaying();
        }
        return false;
    }

    public boolean pause() {
        if (_mediaPlayer == null) {
            return false;
        }
        try {
            // A playing player is paused; an unprepared one is marked so onPrepared will not start
            // it; a prepared but idle player is left as is. In both active branches the
            // seek-complete listener is removed so a pending seek cannot restart playback.
            if (_mediaPlayer.isPlaying()) {
                _mediaPlayer.pause();
                _mediaPlayer.setOnSeekCompleteListener(null);
            } else if (!_isReady) {
                _pausedBeforeReady = true;
                _mediaPlayer.setOnSeekCompleteListener(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    public synchronized void play(String path, int pos) {
        if (path == null) {
            return;
        }

        this.mSource = path ;

        // Any previous player is reset and released before a new one is built; the 50 ms sleep
        // follows that release.
        disposePlayer();

        try {
            Thread.sleep(50);
        } catch (Exception e) {
        }

        // Example: play(path, 3000) sets _seekPosition to 3000, so onPrepared seeks there and the
        // seek-complete listener starts playback; with pos 0, onPrepared starts from the beginning
        // instead.
        _filePath = path;
        _startPosition = pos;
        _seekPosition = pos;

        try {
            _mediaPlayer = getMediaPlayer();

            if (_mediaPlayer == null) {
                sendError(new Exception("创建播放器失败"));
                return;
            }

            _mediaPlayer.setDataSource(path);

            // Returns without waiting; _tPlayerPrepareListener continues the sequence once the
            // source is ready.
            _mediaPlayer.prepareAsync();

        } catch (IllegalArgumentException e) {
            sendError(e);
        } catch (Exception e) {
            sendError(e);
        }
    }

    public boolean resume() {
        if (_mediaPlayer == null) {
            return false;
        }
        try {
            // Clears _pausedBeforeReady and reattaches the seek listener so later seeks restart
            // playback; start is called even if the player is not yet prepared, and any exception
            // just yields false.
            if (!_mediaPlayer.isPlaying()) {
                _pausedBeforeReady = false;
                _mediaPlayer.setOnSeekCompleteListener(_seekCompleteListener);
                _mediaPlayer.start();
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }


    public boolean seek(int msec) {
        if (_mediaPlayer != null) {
            try {
                // When the seek finishes, _seekCompleteListener calls start if it is still
                // attached.
                _mediaPlayer.seekTo(msec);
            } catch (Exception e) {
                return false;
            }
            return true;
        }
        return false;
    }

    public void setVol(float v){
        // Clamped to 0..1, e.g. 1.5 becomes 1 and -0.2 becomes 0, and the same value is used for
        // both channels.
        if (v < 0){
            v = 0 ;
        }
        if (v > 1){
            v = 1;
        }
        // 记住音量，新建播放器时沿用
        this.vol = v;
        if (_mediaPlayer != null){
            _mediaPlayer.setVolume(v,v);
        }
    }

    public void stop() {
        // Before preparation there is no position to save, so the player is just disposed. If stop
        // throws IllegalStateException, the exception is swallowed and the player stays in place.
        if (_mediaPlayer != null && _isReady) {
            try {
                this._seekPosition = _mediaPlayer.getCurrentPosition();
                _mediaPlayer.stop();
                disposePlayer();
            } catch (IllegalStateException e) {
            }
        } else {
            disposePlayer();
        }
    }

    private String getPlaySource(IMediaPlayer mediaPlayer) {
        // null gives an empty source instead of calling into the player.
        if (mediaPlayer == null) {
            return "";
        }
        return mediaPlayer.getDataSource();
    }

    private void sendError(Exception e) {

    }

    private IMediaPlayer.OnPreparedListener _tPlayerPrepareListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer iMediaPlayer) {
            // Set first because getDuration returns 0 until _isReady is true.
            _isReady = true;
            try {
                long duration = getDuration();
                // Seeks only to a positive position inside the media, or to any positive position
                // when the reported duration is 0. Example: _seekPosition 3000 with duration
                // 180000 seeks; 200000 with the same duration fails the test and starts from the
                // beginning, unless pause came first.
                if (_seekPosition > 0l && ((duration == 0l) || (_seekPosition < duration))) {
                    _mediaPlayer.seekTo(_seekPosition);
                } else if (!_pausedBeforeReady) {
                    _mediaPlayer.start();
                }
            } catch (Exception e) {
                sendError(e);
            }
        }
    };

    public IjkMediaPlayer getPlayer(){
        // null before the first play and after disposePlayer.
        return _mediaPlayer;
    }

    public void release() {
        disposePlayer();
    }

    public void setLoopPlay(boolean isLoopPlay){
        this.isLoop = isLoopPlay;
    }

}
