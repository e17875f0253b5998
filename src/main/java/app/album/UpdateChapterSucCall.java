/*
 * EventBus task built after a chapter update succeeds. When run, it calls onChapterInfoUpdate on
 * ob with the album and chapter ids held by the UpdateChapterCallback.
 */
package app.album;

import app.book.listener.BookListener;
import event.EventBus;

public class UpdateChapterSucCall extends EventBus.ObjectTask<BookListener> {
    public final UpdateChapterCallback parent;

    public UpdateChapterSucCall(UpdateChapterCallback callback) {
        this.parent = callback;
    }

    @Override
    public void call() {
        ob.onChapterInfoUpdate(parent.albumId, parent.chapterId);
    }
}
