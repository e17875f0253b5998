/*
 * EventBus task built after a chapter is deleted. When run, it calls onDeleteChapterSuc on ob with
 * the album and chapter ids held by the DeleteChapterCallback.
 */
package app.album;

import app.book.listener.BookListener;
import event.EventBus;

public class DeleteChapterSucCall extends EventBus.ObjectTask<BookListener> {
    public final DeleteChapterCallback parent;

    public DeleteChapterSucCall(DeleteChapterCallback callback) {
        this.parent = callback;
    }

    @Override
    public void call() {
        ob.onDeleteChapterSuc(parent.albumId, parent.chapterId);
    }
}
