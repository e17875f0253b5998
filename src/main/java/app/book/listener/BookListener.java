/*
 * Observer interface for book, album and chapter changes; each default method hands this and its
 * arguments to the matching BookEvents method, so implementers override only what they handle.
 */
package app.book.listener;

import androidx.annotation.NonNull;

import com.norravan.mod.bean.BookBean;

import observer.AccountObserverBase;
import observer.ClassGetter;

public interface BookListener extends AccountObserverBase {
    /**
     * Anonymous ClassGetter that reports BookListener.class, playing the role that LISTENER_CLASS
     * plays in AlbumListener.
     */
    ClassGetter CLASS_PROVIDER = new ClassGetter() {
        @Override
        public Class<? extends AccountObserverBase> getAClass() {
            return BookListener.class;
        }
    };

    default void onBookPublished(@NonNull BookBean book) {
        BookEvents.notifyBookPublished(this, book);
    }

    default void onBookUpdated(@NonNull BookBean book) {
        BookEvents.notifyBookUpdated(this, book);
    }

    /**
     * The refresh callback maps to notifyListChanged; names differ between the two types here, and
     * also for onChapterPublish and notifyChapterPublished.
     */
    default void onListRefresh() {
        BookEvents.notifyListChanged(this);
    }

    /**
     * Forwards bookId as the album id that notifyAlbumDeleted takes.
     */
    default void onDeleteAlbumSuc(long bookId) {
        BookEvents.notifyAlbumDeleted(this, bookId);
    }

    default void onAlbumRenamed(long bookId, String title) {
        BookEvents.notifyAlbumRenamed(this, bookId, title);
    }

    default void onDeleteChapterSuc(long bookId, long chapterId) {
        BookEvents.notifyChapterDeleted(this, bookId, chapterId);
    }

    default void onChapterTitleChanged(long bookId, long chapterId, String title) {
        BookEvents.notifyChapterTitleChanged(this, bookId, chapterId, title);
    }

    default void onChapterRenamed(long bookId, long chapterId, String title) {
        BookEvents.notifyChapterRenamed(this, bookId, chapterId, title);
    }

    default void onChapterInfoUpdate(long bookId, long chapterId) {
        BookEvents.notifyChapterInfoUpdate(this, bookId, chapterId);
    }

    default void onChapterPublish(long bookId, long chapterId) {
        BookEvents.notifyChapterPublished(this, bookId, chapterId);
    }
}
