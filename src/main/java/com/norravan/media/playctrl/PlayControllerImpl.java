/*
 * Plays the chapters of one album in order from a private list, using one IjkMediaPlayer at a
 * time. play and the navigation methods all go through playAt, which notifies the listeners, saves
 * the chapter in the recent history and prepares a new player asynchronously. A player's callbacks
 * act only while that player is still the current one. status, index and player form the shared
 * state, and a main-thread handler sends progress once a second while playing.
 */
package com.norravan.media.playctrl;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.norravan.mod.bean.BookBean;
import com.norravan.mod.bean.ChapterBean;
import com.norravan.play.recent.RecentBean;
import com.norravan.play.recent.RecentImpl;

import org.ijkplayer.IjkMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import event.EventBus;
import player.PlayController;
import player.PlayerEventListener;

/**
 * The main player: a play list of chapters of one album played one after the other on
 * org.ijkplayer.IjkMediaPlayer. Events go to the PlayerEventListener observers; each started
 * chapter is saved in the recent history. Runs on the main thread.
 */
public class PlayControllerImpl implements PlayController {

    private static final int PROGRESS_INTERVAL_MS = 1000;
    private static final PlayControllerImpl INSTANCE = new PlayControllerImpl();

    /** What the log service needs of the current play. */
    public static class LogInfo {
        public ChapterBean mCurChapter;
        public long duration;
        public int mPlayType;
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ChapterBean> playList = new ArrayList<>();
    private BookBean book;
    private int index = -1;
    private int status = STATUS_INIT;
    private IjkMediaPlayer player;
    private int startProgress;
    /**
     * The tick reposts itself only while status is PLAYING, so any change of status ends the loop.
     * pause and releasePlayer also remove it directly.
     */
    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            if (status == STATUS_PLAYING) {
                final int duration = getDuration();
                final int position = getCurrentProgress();
                notifyListeners(l -> l.playProgress(duration, position));
                handler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    public static PlayControllerImpl getInstance() {
        return INSTANCE;
    }

    private interface Event {
        void send(PlayerEventListener listener);
    }

    private void notifyListeners(Event event) {
        EventBus.getInstance().notifyObservers(PlayerEventListener.EVENT_KEY, new EventBus.ObjectTask<PlayerEventListener>() {
            @Override
            public void call() {
                event.send(ob);
            }
        });
    }

    @Override
    public void play(BookBean book, List<ChapterBean> chapters, int position, int progress) {
        // A null list or an out-of-range position is ignored, and the current play continues.
        if (chapters == null || position < 0 || position >= chapters.size()) {
            return;
        }
        this.book = book;
        // getPlayList returns this very list, so a caller may pass it back in. Copying it before
        // the clear keeps its chapters.
        List<ChapterBean> copy = new ArrayList<>(chapters);
        playList.clear();
        playList.addAll(copy);
        playAt(position, progress, true);
    }

    private void playAt(int position, int progress, boolean fromUser) {
        index = position;
        startProgress = progress;
        ChapterBean chapter = playList.get(position);
        // onPreStart goes out while the old player still exists. Only after that is the old player
        // released and the new chapter reported as buffering through onPlay.
        notifyListeners(l -> l.onPreStart(fromUser));
        releasePlayer();
        status = STATUS_BUFFERING;
        notifyListeners(PlayerEventListener::onPlay);
        RecentBean recent = new RecentBean();
        recent.book = book;
        recent.chapter = chapter;
        recent.progress = progress;
        // The chapter is saved as recent, with its start progress, before its path is checked. So
        // even a chapter without audio enters the history.
        RecentImpl.getInstance().saveRecent(recent);
        if (TextUtils.isEmpty(chapter.mFilePath)) {
            fail(-1, "no audio");
            return;
        }
        IjkMediaPlayer p = new IjkMediaPlayer();
        player = p;
        p.setOnPreparedListener(mp -> {
            // This callback, like the other two below, ignores a player that a later playAt has
            // replaced, because player then points to the newer one or to null.
            if (player != p) {
                return;
            }
            // A resume point of 0 starts without a seek. For example, play(book, list, 2, 30000)
            // seeks the third chapter to 30000 ms before starting.
            if (startProgress > 0) {
                p.seekTo(startProgress);
            }
            p.start();
            status = STATUS_PLAYING;
            notifyListeners(PlayerEventListener::onRealPlay);
            // Removing the tick first keeps only one progress loop running.
            handler.removeCallbacks(progressTick);
            handler.post(progressTick);
        });
        p.setOnCompletionListener(mp -> {
            // At the end of the list playNext returns false, and the play stops with onStop(true).
            // Otherwise the next chapter starts as not chosen by the user.
            if (player == p && !playNext(false)) {
                status = STATUS_STOPPED;
                notifyListeners(l -> l.onStop(true));
            }
        });
        p.setOnErrorListener((mp, what, extra) -> {
            if (player == p) {
                fail(what, "play error " + what);
            }
            return true;
        });
        try {
            p.setDataSource(chapter.mFilePath);
            p.prepareAsync();
        } catch (Exception e) {
            // If setDataSource or prepareAsync throws, the exception message becomes the failure
            // text, or "null" when there is none.
            fail(-1, String.valueOf(e.getMessage()));
        }
    }

    private void fail(int code, String msg) {
        releasePlayer();
        status = STATUS_STOPPED;
        notifyListeners(l -> l.onFailed(code, msg));
    }

    private void releasePlayer() {
        handler.removeCallbacks(progressTick);
        if (player != null) {
            IjkMediaPlayer p = player;
            player = null;
            // The field is cleared before reset and release, so any late callback from the old
            // player finds it is no longer current.
            try {
                p.reset();
                p.release();
            } catch (Exception ignored) {
                // the player is dropped either way
            }
        }
    }

    @Override
    public void pause() {
        if (status == STATUS_PLAYING && player != null) {
            player.pause();
            status = STATUS_PAUSED;
            handler.removeCallbacks(progressTick);
            notifyListeners(PlayerEventListener::onPause);
        }
    }

    @Override
    public void continuePlay() {
        // Resumes a paused player. A stopped play instead restarts the current chapter from 0, and
        // any other status does nothing.
        if (status == STATUS_PAUSED && player != null) {
            player.start();
            status = STATUS_PLAYING;
            notifyListeners(PlayerEventListener::onContinue);
            handler.post(progressTick);
        } else if (status == STATUS_STOPPED && index >= 0 && index < playList.size()) {
            playAt(index, 0, true);
        }
    }

    @Override
    public boolean playNext(boolean fromUser) {
        // With index 2 in a three-chapter list, 3 >= 3, so there is no next chapter.
        if (index + 1 >= playList.size()) {
            return false;
        }
        playAt(index + 1, 0, fromUser);
        return true;
    }

    @Override
    public boolean playPre() {
        if (index <= 0 || index > playList.size()) {
            return false;
        }
        playAt(index - 1, 0, true);
        return true;
    }

    @Override
    public void stop() {
        // With no player and a status other than PAUSED there is nothing to release, so no onStop
        // is sent.
        if (player == null && status != STATUS_PAUSED) {
            return;
        }
        releasePlayer();
        status = STATUS_STOPPED;
        notifyListeners(l -> l.onStop(false));
    }

    @Override
    public void clearPlayList() {
        releasePlayer();
        playList.clear();
        book = null;
        index = -1;
        status = STATUS_INIT;
        notifyListeners(PlayerEventListener::clearPlayList);
    }

    @Override
    public void clearPlayCache(long bookId, long chapterId) {
        // Walks backwards so that removing an entry does not shift the entries still to be
        // visited.
        for (int i = playList.size() - 1; i >= 0; i--) {
            ChapterBean chapter = playList.get(i);
            // A bookId of 0, or a chapter whose book id is 0, matches on chapterId alone.
            if (chapter.mRid == chapterId && (bookId == 0 || chapter.mBookId == 0 || chapter.mBookId == bookId)) {
                if (i == index) {
                    stop();
                }
                playList.remove(i);
                // Keeps index on the same chapter. With [A, B, C] and index 2, removing A gives
                // index 1, still on C. Removing the playing C leaves index past the end, so it
                // moves back to 1, on B.
                if (i < index || (i == index && index == playList.size())) {
                    index--;
                }
            }
        }
        // An emptied list goes through clearPlayList, which also notifies the listeners.
        if (playList.isEmpty()) {
            clearPlayList();
        }
    }

    @Override
    public List<ChapterBean> getPlayList() {
        // Returns the live list rather than a copy, so a caller's changes alter the play list.
        return playList;
    }

    @Override
    public int getPlayStatus() {
        return status;
    }

    @Override
    public BookBean getCurrentBook() {
        return book;
    }

    @Override
    public ChapterBean getCurrentChapter() {
        return index >= 0 && index < playList.size() ? playList.get(index) : null;
    }

    @Override
    public int getCurrentProgress() {
        // While buffering, the new player has not finished preparing, so 0 is reported.
        return player == null || status == STATUS_BUFFERING ? 0 : (int) player.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        if (player != null && status != STATUS_BUFFERING) {
            return (int) player.getDuration();
        }
        // Without a usable player, the chapter's own mDuration is multiplied by 1000. For example,
        // 180 gives 180000, matching the player's milliseconds.
        ChapterBean chapter = getCurrentChapter();
        return chapter == null ? 0 : chapter.mDuration * 1000;
    }
}
