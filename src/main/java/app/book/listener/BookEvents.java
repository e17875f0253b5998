/*
 * Static targets for BookListener's default methods: each takes the listener that fired plus the
 * event data, such as a book bean or book and chapter ids. Because every body is empty, a
 * BookListener callback that is not overridden returns without effect.
 */
package app.book.listener;

import androidx.annotation.NonNull;

import com.norravan.mod.bean.BookBean;

// No-op hooks for BookListener events.
public final class BookEvents {
    public static void notifyListChanged(BookListener observer) {}

    public static void notifyBookPublished(BookListener observer, @NonNull BookBean book) {}

    public static void notifyBookUpdated(BookListener observer, @NonNull BookBean book) {}

    /**
     * Receives the bookId that onDeleteAlbumSuc passes, under the albumId name.
     */
    public static void notifyAlbumDeleted(BookListener observer, long albumId) {}

    public static void notifyAlbumRenamed(BookListener observer, long albumId, String title) {}

    public static void notifyChapterPublished(BookListener observer, long bookId, long chapterId) {}

    public static void notifyChapterDeleted(BookListener observer, long bookId, long chapterId) {}

    public static void notifyChapterTitleChanged(BookListener observer, long bookId, long chapterId, String title) {}

    public static void notifyChapterRenamed(BookListener observer, long bookId, long chapterId, String title) {}

    public static void notifyChapterInfoUpdate(BookListener observer, long bookId, long chapterId) {}
}
