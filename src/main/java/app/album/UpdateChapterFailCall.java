/*
 * EventBus task built when a chapter update fails. When run, it calls onChapterTitleChanged on ob
 * with the album and chapter ids from the UpdateChapterCallback and the error message.
 */
package app.album;

import app.book.listener.BookListener;
import event.EventBus;

public class UpdateChapterFailCall extends EventBus.ObjectTask<BookListener> {
    public final String message;
    public final UpdateChapterCallback parent;

    public UpdateChapterFailCall(UpdateChapterCallback callback, String message) {
        this.parent = callback;
        this.message = message;
    }

    @Override
    public void call() {
        ob.onChapterTitleChanged(parent.albumId, parent.chapterId, message);
    }
}
