/*
 * EventBus task built on a chapter-delete failure. When the bus runs it, it calls onChapterRenamed
 * on its observer ob with the album and chapter ids from the DeleteChapterCallback and the failure
 * message.
 */
package app.album;

import app.book.listener.BookListener;
import event.EventBus;

public class DeleteChapterFailCall extends EventBus.ObjectTask<BookListener> {
    public final DeleteChapterCallback parent;
    public final String message;

    public DeleteChapterFailCall(DeleteChapterCallback callback, String message) {
        this.parent = callback;
        this.message = message;
    }

    @Override
    public void call() {
        ob.onChapterRenamed(parent.albumId, parent.chapterId, message);
    }
}
