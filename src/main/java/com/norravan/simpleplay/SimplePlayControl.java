/*
 * Adapts SimplePlayer to the AudioPlayer interface and moves its state-changing calls onto one
 * background thread. Play, pause, resume, seek, stop and release are wrapped as EventBus tasks and
 * posted to a Handler on a private HandlerThread. They therefore run one after another, in the
 * order issued, off the calling thread. Queries, the callback, the loop flag and volume go
 * straight to SimplePlayer on the caller's thread. Release is meant to be the last command: once
 * the player is released, the thread is asked to quit half a second later.
 */
package com.norravan.simpleplay;

import android.os.Handler;
import android.os.HandlerThread;

import player.AudioPlayer;

import event.EventBus;

public  class SimplePlayControl implements AudioPlayer {

    private final SimplePlayer mMediaPlayer = new SimplePlayer();
    /**
     * Started in the constructor and quit only through release; messageHandler is bound to its
     * looper, so every posted command runs on this single thread.
     */
    private HandlerThread handlerThread = new HandlerThread("SimplePlayControl");
    private Handler messageHandler ;


    public SimplePlayControl() {
        handlerThread.start();
        messageHandler = new Handler(handlerThread.getLooper());
    }

    /**
     * 释放handler线程（延迟 500ms 退出）
     */
    private void releaseMessageHandler(){
        // Because the quit happens 500 ms later through EventBus, commands posted shortly after
        // release can still run on this thread; anything still queued when quit() runs is
        // discarded by the looper.
        EventBus.getInstance().postDelayed(500,new EventBus.Task() {
            @Override
            public void call() {
                if (handlerThread == null) {
                    return;
                }
                handlerThread.quit();
            }
        });
    }

    @Override
    public int getCurrentPos() {
        return mMediaPlayer.getCurrentPosition();
    }

    @Override
    public String getDataSource() {
        return mMediaPlayer.getPlaySource();
    }

    @Override
    public int getDuration() {
        return mMediaPlayer.getDuration();
    }

    @Override
    public boolean isPlaying() {
        return mMediaPlayer.isPlaying();
    }

    @Override
    public boolean pause() {
        // Returns true at once, before the task runs; the isPlaying check happens on the handler
        // thread when the task executes, so a pause that arrives before playback has started is
        // skipped here.
        EventBus.getInstance().postTo(messageHandler,new EventBus.Task() {
            @Override
            public void call() {
                if (isPlaying()){
                    mMediaPlayer.pause();
                }
            }
        });
        return true;
    }

    @Override
    public void play(final String sourceData,final int pos) {
        // Queued, so a play followed immediately by seek or pause from the same thread reaches
        // SimplePlayer in that order.
        EventBus.getInstance().postTo(messageHandler,new EventBus.Task() {
            @Override
            public void call() {
                mMediaPlayer.play(sourceData, pos);
            }
        });
    }

    @Override
    public void release() {
        EventBus.getInstance().postTo(messageHandler,new EventBus.Task() {
            @Override
            public void call() {
                mMediaPlayer.release();
                releaseMessageHandler();
            }
        });

    }

    @Override
    public boolean resume() {
        EventBus.getInstance().postTo(messageHandler,new EventBus.Task() {
            @Override
            public void call() {
                mMediaPlayer.resume();
            }
        });
        return true;
    }

    @Override
    public boolean seek(final int msec) {
        // Like pause and resume, the true result only means the task was queued;
        // SimplePlayer.seek's own result is discarded.
        EventBus.getInstance().postTo(messageHandler,new EventBus.Task() {
            @Override
            public void call() {
                mMediaPlayer.seek(msec);
            }
        });
        return true;
    }

    @Override
    public void setCallback(PlayCallback playCallback) {
        mMediaPlayer.playCallback = playCallback;
    }

    @Override
    public void setLoopPlay(boolean isLoopPlay) {
        // Applied on the caller's thread; SimplePlayer reads the flag only when it builds a new
        // player, so it takes effect on the next play.
        mMediaPlayer.setLoopPlay(isLoopPlay);
    }

    @Override
    public void setVol(final float vol) {
        // Not queued: the volume is clamped and applied immediately, and remembered for players
        // created later.
        mMediaPlayer.setVol(vol);
    }

    @Override
    public void stop() {
        EventBus.getInstance().postTo(messageHandler,new EventBus.Task() {
            @Override
            public void call() {
                mMediaPlayer.stop();
            }
        });

    }
}
