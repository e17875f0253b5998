/*
 * Result handler for AlbumManager.deleteChapter. It keeps the album and chapter ids so both
 * outcomes can be broadcast to BookListener observers. On success it posts a toast and sends
 * DeleteChapterSucCall. On failure it toasts the server message and sends DeleteChapterFailCall
 * carrying that message.
 */
package app.album;

import app.book.listener.BookListener;
import event.EventBus;
import app.toast.ToastUtils;

public class DeleteChapterCallback implements ResultCallback<String> {
    public final AlbumManager manager;
    public final long albumId;
    public final long chapterId;

    public DeleteChapterCallback(AlbumManager manager, long albumId, long chapterId) {
        this.manager = manager;
        this.albumId = albumId;
        this.chapterId = chapterId;
    }

    @Override
    public void onSuc(String s) {
        ToastUtils.postTextToast("");
        EventBus.getInstance().notifyObservers(BookListener.CLASS_PROVIDER, new DeleteChapterSucCall(this));
    }

    @Override
    public void onFail(int errCode, String errMsg) {
        ToastUtils.postTextToastSafe(errMsg);
        EventBus.getInstance().notifyObservers(BookListener.CLASS_PROVIDER, new DeleteChapterFailCall(this, errMsg));
    }
}
