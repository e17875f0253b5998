/*
 * Drives the chapter list's play controls and keeps the playing-row highlight in step with the
 * shared PlayerFacade. onStart registers a player state listener and an EventBus BookListener, and
 * onStop removes both, so the two calls must come in pairs. A chapter-delete event removes the row
 * and rescans for the playing chapter, while chapter update and publish events reload the first
 * page. PlaybackStateListener holds the presenter weakly, remembers the playing row, turns player
 * callbacks into row payloads (normal, buffering, playing, pause), and refreshes the button
 * through updatePlayState.
 */
package com.mironor.album.detail.program;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norravan.mod.bean.BookBean;
import com.norravan.mod.bean.ChapterBean;

import app.book.listener.BookListener;
import app.player.PlayerFacade;

import albumdata.AlbumInfo;
import albumdata.ChapterFilter;

import base.BasePresenter;

import report.ReportContext;

import event.EventBus;

import java.lang.ref.WeakReference;
import java.util.List;

public class ProgramPresenter extends BasePresenter<ProgramFragment> implements ProgramContract.ProgramPresenterContract {

    public AlbumInfo album;
    public ChapterFilter filter;
    /**
     * A final field, so onStop removes the same instance that onStart added.
     */
    public final PlaybackStateListener playStateListener = new PlaybackStateListener(this);
    public final BookListener chapterListener = new BookListener() {
        @Override
        public void onListRefresh() {}

        @Override
        public void onDeleteAlbumSuc(long albumId) {
        }

        @Override
        public void onBookUpdated(@NonNull BookBean albumBean) {
        }

        @Override
        public void onDeleteChapterSuc(long albumId, long chapterId) {
            if (getView() == null) {
                return;
            }
            // Releases the player task before the row goes; after removal, rows below it shift up
            // by one, so the playing index is rescanned.
            PlayerFacade.getInstance().releaseTask(chapterId);
            getView().removeChapter(chapterId);
            playStateListener.refreshPlayingChapter();
        }

        @Override
        public void onChapterInfoUpdate(long albumId, long chapterId) {
            if (getView() == null) {
                return;
            }
            // Reloads the first page instead of patching one row, and does the same for publish
            // events.
            getView().reloadFirstPage();
        }

        @Override
        public void onBookPublished(@NonNull BookBean albumBean) {
        }

        @Override
        public void onChapterPublish(long albumId, long chapterId) {
            if (getView() == null) {
                return;
            }
            getView().reloadFirstPage();
        }

        @Override
        public void onAlbumRenamed(long albumId, String albumTitle) {
        }
    };

    @Override
    public void playChapter(BookBean albumInfo, List<ChapterBean> chapterList, ReportContext info, int position, int freePlay) {
        // Finds the currently playing row first, if it is not known yet, so that onPlay can reset
        // that row to normal once the new chapter starts.
        this.playStateListener.locatePlayingChapter();
        PlayerFacade.getInstance().playChapters(albumInfo, chapterList, position, freePlay);
    }

    @Override
    public void handlePlayAction(int playState, List<ChapterBean> chapterList, ReportContext info) {
        // STATE_QUEUED and STATE_ALL both start the given list from index 0; any other value does
        // nothing.
        if (playState == ProgramFragment.STATE_PLAYING) {
            PlayerFacade.getInstance().pausePlay();
        } else if (playState == ProgramFragment.STATE_PAUSED) {
            PlayerFacade.getInstance().resumePlay();
        } else if (playState == ProgramFragment.STATE_QUEUED) {
            playChapter(album.getBookBean(), chapterList, info, 0, 0);
        } else if (playState == ProgramFragment.STATE_ALL) {
            playChapter(album.getBookBean(), chapterList, info, 0, 0);
        }
    }

    @Override
    public void bindData(AlbumInfo albumInfo, ChapterFilter chapterFilter) {
        this.album = albumInfo;
        this.filter = chapterFilter;
        // Stores the album and filter first, because updatePlayState reads both.
        updatePlayState();
    }

    @Override
    public void playAllChapters(ReportContext info) {
        if (isViewReady()) {
            // Uses the loaded adapter data as the queue, and only while the view is attached.
            playChapter(album.getBookBean(), getView().createAdapter().getData(), info,0, 0);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        PlayerFacade.getInstance().addPlayStateListener(playStateListener);
        EventBus.getInstance().register(BookListener.CLASS_PROVIDER, chapterListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        PlayerFacade.getInstance().removePlayStateListener(playStateListener);
        EventBus.getInstance().unregister(BookListener.CLASS_PROVIDER, chapterListener);
    }

    public final void refreshList() {
        // Redraws every row, with no payload.
        getView().createAdapter().notifyDataSetChanged();
    }

    public final void updatePlayState() {
        if (!isViewReady()) {
            return;
        }

        BookBean albumInfo = PlayerFacade.getInstance().getCurrentBook3();
        int playState = PlayerFacade.getInstance().getPlayStatusCode();
        // The button reflects the player only when the player's current book is this album; status
        // codes 0, 3 and 4 give "continue" with STATE_PAUSED, and any other code gives "pause"
        // with STATE_PLAYING.
        if (albumInfo != null && albumInfo.mBookId == album.getAlbumId()) {
            if (playState != 0 && playState != 3 && playState != 4) {
                getView().updatePlayButton("暂停播放", ProgramFragment.STATE_PLAYING);
            } else {
                getView().updatePlayButton("继续播放", ProgramFragment.STATE_PAUSED);
            }
        } else if (filter != null) {
            getView().updatePlayButton("继续播放", ProgramFragment.STATE_QUEUED);
        } else {
            getView().updatePlayButton("全部播放", ProgramFragment.STATE_ALL);
        }

    }

    @Override
    public boolean isViewReady() {
        // Also requires the fragment to be attached to an activity, so button updates stop once
        // the fragment is detached.
        return super.isViewReady() && getView().isAttached();
    }

    public void refreshItems() {
        playStateListener.refreshPlayingChapter();
    }

    public static class PlaybackStateListener implements PlayerFacade.PlayStateListener {

        /**
         * The presenter is held weakly, so every callback first checks that it is still present
         * and stops if not.
         */
        public WeakReference<ProgramPresenter> presenterRef;
        /**
         * -1 means unknown: locatePlayingChapter searches only while it is -1,
         * refreshPlayingChapter always searches, and neither resets it when nothing matches.
         */
        public int playingIndex = -1;
        public ChapterBean playingChapter;

        public PlaybackStateListener(ProgramPresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void onContinue() {
            // When playback resumes, the button is updated and the current row is marked as
            // playing.
            ProgramPresenter presenter = presenterRef.get();
            if (presenter != null) {
                presenter.updatePlayState();
            }
            notifyItemState(findPlayingPosition(), "play_state_playing");
        }

        @Override
        public void onPause() {
            // Marks a pause only if the remembered chapter is still in the list (checked with
            // List.contains); the payload goes to the remembered row.
            locatePlayingChapter();

            int pos = findPlayingPosition();

            ProgramPresenter presenter = presenterRef.get();
            if (presenter == null) {
                return;
            }
            presenter.updatePlayState();

            ProgramFragment fragment = presenter.getView();
            if (fragment == null) {
                return;
            }
            BaseQuickAdapter adapter = fragment.createAdapter();
            if (adapter.getData().contains(playingChapter)) {

                if (playingIndex == pos) {
                    notifyItemState(pos, "play_state_pause");
                } else {
                    notifyItemState(playingIndex, "play_state_pause");
                }
            }
        }

        @Override
        public void onStop2() {
            // A stop is shown the same way as a pause.
            onPause();
        }

        @Override
        public void onPlay() {
            // With the old row at index 2 and the new chapter at 5, row 2 becomes normal, row 5
            // becomes buffering and playingIndex becomes 5; if the new chapter is not loaded,
            // newPos is -1, so only the old row is cleared.
            locatePlayingChapter();
            int newPos = findPlayingPosition();
            notifyItemState(playingIndex, "play_state_normal");
            notifyItemState(newPos, "play_state_buffering");
            playingIndex = newPos;
            playingChapter = PlayerFacade.getInstance().getCurrentChapter3();
        }

        @Override
        public void onRealPlay() {
            ProgramPresenter presenter = presenterRef.get();
            if (presenter != null) {
                presenter.updatePlayState();
            }
            // Once audio really starts, the button is updated and the buffering row turns to
            // playing.
            notifyItemState(findPlayingPosition(), "play_state_playing");
        }

        /**
         * Scans the loaded data linearly by mRid; returns -1 if the presenter or view is gone,
         * nothing is playing, or the chapter is not among the loaded pages.
         */
        public final int findPlayingPosition() {
            ProgramPresenter presenter = presenterRef.get();
            if (presenter == null) {
                return -1;
            }
            ProgramFragment fragment = presenter.getView();
            if (fragment == null) {
                return -1;
            }
            ChapterBean playingChapter = PlayerFacade.getInstance().getCurrentChapter3();
            if (playingChapter != null) {
                List chapterList = fragment.createAdapter().getData();
                for (int i = 0; i < chapterList.size(); i++) {
                    ChapterBean chapter = (ChapterBean) chapterList.get(i);
                    if (chapter.mRid == playingChapter.mRid) {
                        return i;
                    }
                }
            }
            return -1;
        }

        /**
         * 在列表中查找正在播放的item
         */
        public void locatePlayingChapter() {
            // Keeps a known index without checking whether it still matches, and returns early
            // without changing anything if nothing is playing or the view is gone.
            if (playingIndex != -1) {
                return;
            }

            ChapterBean chapter = PlayerFacade.getInstance().getCurrentChapter3();
            if (chapter == null) {
                return;
            }
            ProgramPresenter presenter = presenterRef.get();
            if (presenter == null) {
                return;
            }
            ProgramFragment fragment = presenter.getView();
            if (fragment == null) {
                return;
            }
            BaseQuickAdapter adapter = fragment.createAdapter();
            if (adapter == null) {
                return;
            }
            List chapterList = adapter.getData();
            for (int i = 0; i < chapterList.size(); i++) {
                ChapterBean item = (ChapterBean) chapterList.get(i);
                if (item.mRid == chapter.mRid) {
                    playingIndex = i;
                    playingChapter = item;
                    return;
                }
            }
        }

        /**
         * 刷新列表中指定位置的item，仅更新样式
         */
        public final void notifyItemState(int position, Object payload) {
            // Negative positions are skipped; the header count turns a data index into an adapter
            // position (data index 3 with one header gives 4), and out-of-range results are
            // dropped, so the payload only restyles the row.
            if (position < 0) {
                return;
            }
            ProgramPresenter presenter = presenterRef.get();
            if (presenter == null) {
                return;
            }
            ProgramFragment fragment = presenter.getView();
            if (fragment == null) {
                return;
            }
            BaseQuickAdapter adapter = fragment.createAdapter();
            position += adapter.getHeaderLayoutCount();
            if (position >= 0 && position < adapter.getItemCount()) {
                adapter.notifyItemChanged(position, payload);
            }
        }

        /**
         * 重新在列表中查找正在播放的item
         */
        public void refreshPlayingChapter() {
            // Unlike locatePlayingChapter, always rescans; this is used after the list is replaced
            // or a row is deleted, and if no match is found the previous index and chapter remain.
            ChapterBean playingChapter = PlayerFacade.getInstance().getCurrentChapter3();
            if (playingChapter == null) {
                return;
            }

            ProgramPresenter presenter = presenterRef.get();
            if (presenter == null) {
                return;
            }
            ProgramFragment fragment = presenter.getView();
            if (fragment == null) {
                return;
            }
            BaseQuickAdapter adapter = fragment.createAdapter();
            if (adapter == null) {
                return;
            }
            List chapterList = adapter.getData();
            for (int i = 0; i < chapterList.size(); i++) {
                ChapterBean item = (ChapterBean) chapterList.get(i);
                if (item.mRid == playingChapter.mRid) {
                    playingIndex = i;
                    this.playingChapter = item;
                    return;
                }
            }
        }
    }
}
