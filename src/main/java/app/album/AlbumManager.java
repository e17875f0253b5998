/*
 * Keeps one shared instance that forwards album and chapter requests to an AlbumServiceImpl and
 * turns the results into BookListener events on the EventBus. addChapter and deleteChapter return
 * without calling the service when the player reports no login, so their callbacks are never
 * invoked in that case; deleteAlbum has no login check. Chapter results are handled by
 * UpdateChapterCallback and DeleteChapterCallback. Album deletion uses an inline ResultCallback
 * that posts a toast on failure.
 */
package app.album;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.album.remote.AlbumService;
import app.album.remote.AlbumServiceImpl;
import app.book.listener.BookListener;
import event.EventBus;
import app.player.PlayerFacade;
import app.toast.ToastUtils;
import com.mironor.album.albummgr.data.pojo.LocalChapter;

public class AlbumManager {
    /**
     * Created once in the constructor, and every request in this class goes through it.
     */
    public final AlbumService albumApi;

    public static AlbumManager getInstance() {
        return SingletonHolder.get();
    }

    /**
     * The holder's static field is initialised the first time getInstance touches the holder, and
     * from then on getInstance returns that same object. The public constructor still allows
     * separate instances.
     */
    public static class SingletonHolder {
        public static final AlbumManager instance = new AlbumManager();

        public static AlbumManager get() {
            return instance;
        }
    }

    public AlbumManager() {
        albumApi = new AlbumServiceImpl();
    }

    /**
     * callback may be null; in that case UpdateChapterCallback shows the failure message as a
     * toast itself.
     */
    public void addChapter(long bookId, long bookDetailId, @NonNull LocalChapter chapter, @Nullable ResultCallback<String> callback) {
        if (!PlayerFacade.getInstance().isLoggedIn()) {
            return;
        }
        albumApi.updateChapterInfo(bookId, bookDetailId, chapter, new UpdateChapterCallback(this, bookId, bookDetailId, callback));
    }

    public void deleteAlbum(final long bookId) {
        albumApi.deleteAlbum(bookId, new ResultCallback<String>() {
            @Override
            public void onSuc(String s) {
                // On success, observers receive only the deleted album id.
                EventBus.getInstance().notifyObservers(BookListener.CLASS_PROVIDER, new EventBus.ObjectTask<BookListener>() {
                    @Override
                    public void call() {
                        ob.onDeleteAlbumSuc(bookId);
                    }
                });
            }

            @Override
            public void onFail(int errCode, final String errMsg) {
                // On failure, the server message is toasted and then passed to observers through
                // onAlbumRenamed along with the album id.
                ToastUtils.postTextToastSafe(errMsg);
                EventBus.getInstance().notifyObservers(BookListener.CLASS_PROVIDER, new EventBus.ObjectTask<BookListener>() {
                    @Override
                    public void call() {
                        ob.onAlbumRenamed(bookId, errMsg);
                    }
                });
            }
        });
    }

    public void deleteChapter(long bookId, long bookDetailId, String reason) {
        if (!PlayerFacade.getInstance().isLoggedIn()) {
            return;
        }
        // The service call takes only the chapter id. bookId travels inside DeleteChapterCallback
        // so the resulting events can carry both ids.
        albumApi.deleteChapter(bookDetailId, reason, new DeleteChapterCallback(this, bookId, bookDetailId));
    }
}
