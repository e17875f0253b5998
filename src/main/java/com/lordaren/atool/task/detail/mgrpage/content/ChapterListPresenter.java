/*
 * Loads one book's chapter list in pages over HTTP and mirrors the current playback state onto
 * that list. reload builds a fresh pager and loadMore continues the existing one; each request's
 * response goes through dispatchResult, and the result is passed to handleFirstPage or
 * handleNextPage, which advance the pager by the number of chapters received and push them to the
 * view. The nested ChapterPlayStateListener is added to PlaybackController by register. It finds
 * the playing chapter's row by mRid and sends payload updates for that row when the play state
 * changes. A null view means detached, and the page handlers and chapter event handlers return
 * early in that case.
 */
package com.lordaren.atool.task.detail.mgrpage.content;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import result.ChapterListResult;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norravan.mod.bean.BookBean;
import com.norravan.mod.bean.ChapterBean;

import http.HttpRequest;
import net.jalvovia.HttpResponse;

import java.lang.ref.WeakReference;
import java.util.List;

import app.book.listener.BookEvents;
import app.book.listener.BookListener;

import event.EventBus;

import network.HttpClient2;

import paging.PagedRequest;

import report.ReportContext;

import app.task.PlaybackController;
import app.task.TaskJsonParser;
import app.task.TaskUrls;

public class ChapterListPresenter implements TaskMgrContentContract.ContentPresenter {
    /**
     * The book whose mBookId and sortType go into every page URL; openPlayer also overwrites its
     * mCount.
     */
    public final BookBean book;
    /**
     * Passed to buildTrackListUrl as its last argument, next to the book's own sortType.
     */
    public final int sortType;
    public TaskMgrContentContract.ContentView view;
    /**
     * Replaced on every reload; created lazily by getPageKey if loadMore runs before any reload.
     */
    public PagedRequest pager;
    /**
     * Holds this presenter only through a WeakReference, so being registered with
     * PlaybackController does not by itself keep the presenter reachable.
     */
    public final ChapterPlayStateListener playStateListener;

    /**
     * sourceId and sourceType are forwarded unchanged to PlaybackController.playChapter.
     */
    public final long sourceId;
    public final int sourceType;

    public ChapterListPresenter(TaskMgrContentContract.ContentView view, BookBean book, int sortType, long sourceId, int sourceType) {
        this.book = book;
        this.sortType = sortType;
        this.view = view;
        playStateListener = new ChapterPlayStateListener(this);
        this.sourceId = sourceId;
        this.sourceType = sourceType;
    }

    /**
     * Throws away any earlier pager so paging starts over from the pager's first page, then
     * returns that pager's next URL.
     */
    private String resetPageKey() {
        pager = createPager();
        String currentKey = pager.nextUrl();
        return currentKey;
    }

    /**
     * Continues the existing page sequence. If no pager exists yet, it creates one, so the first
     * loadMore behaves like a first page.
     */
    private String getPageKey() {
        if (pager == null) {
            pager = createPager();
        }
        return pager.nextUrl();
    }

    /**
     * A null result or a null chapter list counts as 0 chapters for the pager, but the result,
     * possibly null, is still passed to onChaptersLoaded. refreshPlayingChapter then looks up the
     * playing row again, because the new data can shift positions.
     */
    private void handleFirstPage(ChapterListResult result) {
        if (isDetached()) {
            return;
        }
        if (pager != null) {
            pager.onPageLoaded(result != null && result.chapters != null ? result.chapters.size() : 0);
        }
        view.onChaptersLoaded(result);
        playStateListener.refreshPlayingChapter();
    }

    /**
     * A null result, meaning a failed request, is dropped without telling the pager or the view. A
     * result with a null chapter list counts as 0 chapters and passes null to appendChapters.
     */
    private void handleNextPage(ChapterListResult result) {
        if (isDetached()) {
            return;
        }
        if (result == null) {
            return;
        }
        if (pager != null) {
            pager.onPageLoaded(result.chapters == null ? 0 : result.chapters.size());
        }
        view.appendChapters(result.chapters);
    }

    /**
     * A failed response hands the consumer null, and the page handlers treat null as shown above.
     * A successful body is parsed by TaskJsonParser.parseTaskAlbumList.
     */
    public static void dispatchResult(androidx.core.util.Consumer<ChapterListResult> consumer, HttpResponse response) {
        consumer.accept(response.isSuccess() ? TaskJsonParser.parseTaskAlbumList(response.getBodyText()) : null);
    }

    /**
     * viewType 1 pauses and 2 resumes playback; 3 and 4 both start playback at position in list.
     * Any other value does nothing, and list is only read for 3 and 4.
     */
    @Override
    public void playChapter(int viewType, List<ChapterBean> list, int position, ReportContext reportContext) {
        if (viewType == 1) {
            PlaybackController.getInstance().pausePlay();
        } else if (viewType == 2) {
            PlaybackController.getInstance().continuePlay2();
        } else if (viewType == 3) {
            openPlayer(book, list, reportContext, 0, 0, position);
        } else if (viewType == 4) {
            openPlayer(book, list, reportContext, 0, 0, position);
        }
    }

    /**
     * Maps the controller state to an updatePlayStatus code. Code 4 is sent when nothing is
     * playing or another book is playing. For this book, status 3, 0 or 4 gives code 2, and any
     * other status gives code 1. For example, the same mBookId with status 0 gives code 2.
     */
    @Override
    public void start() {
        if (isDetached()) {
            return;
        }
        BookBean currentBook2 = PlaybackController.getInstance().getCurrentBook2();
        int playStatus2 = PlaybackController.getInstance().getPlayStatus2();
        if (currentBook2 == null || currentBook2.mBookId != book.mBookId) {
            view.updatePlayStatus("", 4);
        } else if (playStatus2 == 3 || playStatus2 == 0 || playStatus2 == 4) {
            view.updatePlayStatus("", 2);
        } else {
            view.updatePlayStatus("", 1);
        }
    }

    /**
     * locatePlayingChapter runs before playback switches, so the row that was playing is cached
     * and the following onPlay can reset it to normal. The book passed in is changed (mCount =
     * position) before a copy from newInstance is handed to the controller.
     */
    @Override
    public void openPlayer(BookBean book, List<ChapterBean> list, ReportContext reportContext, int from, int to, int position) {
        playStateListener.locatePlayingChapter();
        book.mCount = position;
        PlaybackController.getInstance().playChapter(book.newInstance(), list, from, to, sourceId, sourceType);
    }

    /**
     * Both listeners are final fields, so unRegister removes exactly the objects added here;
     * unless it is called, both stay registered.
     */
    @Override
    public void register() {
        PlaybackController.getInstance().addListener(playStateListener);
        EventBus.getInstance().register(BookListener.CLASS_PROVIDER, chapterEventListener);
    }

    @Override
    public void unRegister() {
        PlaybackController.getInstance().removeListener(playStateListener);
        EventBus.getInstance().unregister(BookListener.CLASS_PROVIDER, chapterEventListener);
    }

    /**
     * Reads view without the isDetached check used elsewhere, so callers need an attached view.
     */
    public final void notifyAdapterChanged() {
        RecyclerView.Adapter adapter = view.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * reload and loadMore pass these pairs to loadChapters; the first pair restarts paging and the
     * second continues it.
     */
    public final androidx.core.util.Supplier<String> firstPageKeySupplier = () -> resetPageKey();
    public final androidx.core.util.Supplier<String> nextPageKeySupplier = () -> getPageKey();
    public final androidx.core.util.Consumer<ChapterListResult> firstPageConsumer = result -> handleFirstPage(result);
    public final androidx.core.util.Consumer<ChapterListResult> nextPageConsumer = result -> handleNextPage(result);

    @Override
    public void reload() {
        loadChapters(firstPageKeySupplier, firstPageConsumer);
    }

    @Override
    public void loadMore() {
        loadChapters(nextPageKeySupplier, nextPageConsumer);
    }

    /**
     * Starts at page 1 with 50 items per page. buildUrl reads book and sortType each time it is
     * called, not when the pager is created.
     */
    public final PagedRequest createPager() {
        return new PagedRequest(1, 50) {
            @Override
            public String buildUrl(int currentPage, int pageSize) {
                String url = TaskUrls.buildTrackListUrl(
                        ChapterListPresenter.this.book.mBookId,
                        currentPage, pageSize,
                        ChapterListPresenter.this.book.sortType,
                        ChapterListPresenter.this.sortType
                );
                return url;
            }
        };
    }

    public final boolean isDetached() {
        if (view == null) {
            return true;
        }
        return false;
    }

    /**
     * keySupplier runs before the request is queued, so the pager is created or read at call time,
     * not when the response arrives.
     */
    public final void loadChapters(androidx.core.util.Supplier<String> keySupplier, androidx.core.util.Consumer<ChapterListResult> resultConsumer) {
        HttpClient2.getInstance().getClient().enqueue(HttpRequest.create(keySupplier.get()), response -> {
            dispatchResult(resultConsumer, response);
        });
    }

    /**
     * Caches the row last shown as playing in playingIndex and playingChapter, so a later state
     * change can update that row. Every method returns early once the presenter has been
     * collected.
     */
    public static class ChapterPlayStateListener implements PlaybackController.PlayStateListener {
        public final WeakReference<ChapterListPresenter> presenterRef;
        /**
         * -1 means no row is cached; locatePlayingChapter only searches while it is -1.
         */
        public int playingIndex = -1;
        public ChapterBean playingChapter;

        public ChapterPlayStateListener(ChapterListPresenter presenter) {
            this.presenterRef = new WeakReference<>(presenter);
        }

        /**
         * Scans the adapter data for the controller's current chapter by mRid. For example, rids
         * [7, 9, 12] with current rid 9 give 1. It returns -1 when the presenter, view, current
         * chapter or adapter is missing, or when no row matches.
         */
        public final int findPlayingPosition() {
            ChapterListPresenter presenter = presenterRef.get();
            if (presenter == null) {
                return -1;
            }
            if (presenter.view == null) {
                return -1;
            }
            ChapterBean current = PlaybackController.getInstance().getCurrentChapter2();
            if (current == null) {
                return -1;
            }
            BaseQuickAdapter adapter = presenter.view.getAdapter();
            if (adapter == null) {
                return -1;
            }
            List<ChapterBean> data = adapter.getData();
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).mRid == current.mRid) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Fills the cache only when it is empty. An index already cached is kept even if the list
         * has changed since.
         */
        public void locatePlayingChapter() {
            if (playingIndex != -1) {
                return;
            }
            ChapterBean chapter = PlaybackController.getInstance().getCurrentChapter2();
            if (chapter == null) {
                return;
            }
            ChapterListPresenter presenter = presenterRef.get();
            if (presenter == null) {
                return;
            }
            if (presenter.view == null) {
                return;
            }
            BaseQuickAdapter adapter = presenter.view.getAdapter();
            if (adapter == null) {
                return;
            }
            List<ChapterBean> data = adapter.getData();
            for (int i = 0; i < data.size(); i++) {
                ChapterBean item = data.get(i);
                if (item.mRid == chapter.mRid) {
                    playingIndex = i;
                    playingChapter = item;
                    break;
                }
            }
        }

        /**
         * position is an index into the adapter data, so the -1 returned by the searches does
         * nothing here. For example, data index 2 with one header becomes adapter position 3,
         * which is skipped if it is not below getItemCount.
         */
        public final void notifyItemState(int position, Object payload) {
            if (position < 0) {
                return;
            }
            ChapterListPresenter presenter = presenterRef.get();
            if (presenter == null) {
                return;
            }
            if (presenter.view == null) {
                return;
            }
            TaskMgrContentAdapter adapter = presenter.view.getAdapter();
            if (adapter == null) {
                return;
            }
            // Item positions in the adapter are shifted by its header views.
            int headerLayoutCount = position + adapter.getHeaderLayoutCount();
            if (headerLayoutCount < 0 || headerLayoutCount >= adapter.getItemCount()) {
                return;
            }
            adapter.notifyItemChanged(headerLayoutCount, payload);
        }

        /**
         * Unlike locatePlayingChapter, this searches even when a row is already cached. If no row
         * matches, the old cached values stay.
         */
        public void refreshPlayingChapter() {
            ChapterBean chapter = PlaybackController.getInstance().getCurrentChapter2();
            if (chapter == null) {
                return;
            }
            ChapterListPresenter presenter = presenterRef.get();
            if (presenter == null) {
                return;
            }
            if (presenter.view == null) {
                return;
            }
            BaseQuickAdapter adapter = presenter.view.getAdapter();
            if (adapter == null) {
                return;
            }
            List<ChapterBean> data = adapter.getData();
            for (int i = 0; i < data.size(); i++) {
                ChapterBean item = data.get(i);
                if (item.mRid == chapter.mRid) {
                    playingIndex = i;
                    playingChapter = item;
                    break;
                }
            }
        }

        /**
         * start refreshes the overall play status, then the current row gets the playing payload.
         */
        @Override
        public void onContinue() {
            ChapterListPresenter presenter = presenterRef.get();
            if (presenter != null) {
                presenter.start();
            }
            notifyItemState(findPlayingPosition(), "play_state_playing");
        }

        /**
         * Fills the cache if needed and looks up the current row. It refreshes the status through
         * start, and returns without a row update when the cached chapter is no longer in the
         * adapter data, for example after a reload. Otherwise the cached row gets the pause
         * payload.
         */
        @Override
        public void onPause() {
            locatePlayingChapter();
            int currentPlayIndex = findPlayingPosition();
            {
                ChapterListPresenter presenter = presenterRef.get();
                if (presenter == null) {
                    return;
                }
                if (presenter.view == null) {
                    return;
                }
                presenter.start();
                BaseQuickAdapter adapter = presenter.view.getAdapter();
                if (adapter == null) {
                    return;
                }


                if (!adapter.getData().contains(playingChapter)) {
                    return;
                }
                if (playingIndex == currentPlayIndex) {
                    notifyItemState(currentPlayIndex, "play_state_pause");
                    return;
                }
            }
            notifyItemState(playingIndex, "play_state_pause");
        }

        /**
         * Errors and stops are shown the same way as a pause.
         */
        @Override
        public void onError() {
            onPause();
        }

        @Override
        public void onStopped() {
            onPause();
        }

        @Override
        public void onRealPlay() {
            ChapterListPresenter presenter = presenterRef.get();
            if (presenter != null) {
                presenter.start();
            }
            notifyItemState(findPlayingPosition(), "play_state_playing");
        }

        /**
         * The order matters: the old row is reset using the cached index before the cache moves.
         * For example, a cached index of 3 and a current index of 5 give row 3 normal, row 5
         * buffering, then playingIndex = 5. If the new chapter is not in the list, only the old
         * row is reset and the cache becomes -1.
         */
        @Override
        public void onPlay() {
            locatePlayingChapter();
            int currentPlayIndex = findPlayingPosition();
            notifyItemState(playingIndex, "play_state_normal");
            notifyItemState(currentPlayIndex, "play_state_buffering");
            playingIndex = currentPlayIndex;
            playingChapter = PlaybackController.getInstance().getCurrentChapter2();
        }
    }

    /**
     * Info updates and new chapters trigger a full reload, and a deletion removes one row by rid
     * without reloading. Both rename callbacks forward to BookEvents.notifyChapterRenamed; the
     * remaining callbacks do nothing.
     */
    public final BookListener chapterEventListener = new BookListener() {
        @Override
        public void onChapterInfoUpdate(long bookId, long chapterRid) {
            if (isDetached()) {
                return;
            }
            reload();
        }

        @Override
        public void onChapterPublish(long bookId, long chapterRid) {
            if (isDetached()) {
                return;
            }
            reload();
        }

        @Override
        public void onDeleteChapterSuc(long bookId, long chapterRid) {
            if (isDetached()) {
                return;
            }
            view.removeChapter(chapterRid);
        }

        @Override
        public void onBookPublished(@NonNull BookBean book) {

        }

        @Override
        public void onBookUpdated(@NonNull BookBean book) {

        }

        // This callback and onChapterTitleChanged forward without checking isDetached, since
        // neither one touches the view.
        @Override
        public void onChapterRenamed(long bookId, long chapterRid, String chapterName) {
            BookEvents.notifyChapterRenamed(this, bookId, chapterRid, chapterName);
        }

        @Override
        public void onListRefresh() {

        }

        @Override
        public void onAlbumRenamed(long bookId, String newBookName) {

        }

        @Override
        public void onDeleteAlbumSuc(long bookId) {

        }

        @Override
        public void onChapterTitleChanged(long albumId, long chapterRid, String chapterName) {
            BookEvents.notifyChapterRenamed(this, albumId, chapterRid, chapterName);
        }
    };
}
