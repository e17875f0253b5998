/*
 * Wraps an optional caller callback for AlbumManager.addChapter. Either outcome first notifies
 * BookListener observers through UpdateChapterSucCall or UpdateChapterFailCall, and then forwards
 * to the caller. When no callback was given, a failure message is shown as a toast instead, and a
 * success goes only to observers.
 */
package app.album;

import app.book.listener.BookListener;
import event.EventBus;
import app.toast.ToastUtils;

public class UpdateChapterCallback implements ResultCallback<String> {
    public final AlbumManager manager;
    public final long albumId;
    public final long chapterId;
    /**
     * May be null. It is a raw type, so onSuc and onFail pass values through unchecked.
     */
    public final ResultCallback callback;

    public UpdateChapterCallback(AlbumManager manager, long albumId, long chapterId, ResultCallback callback) {
        this.manager = manager;
        this.albumId = albumId;
        this.chapterId = chapterId;
        this.callback = callback;
    }

    @Override
    public void onSuc(String s) {
        EventBus.getInstance().notifyObservers(BookListener.CLASS_PROVIDER, new UpdateChapterSucCall(this));
        if (callback != null) {
            callback.onSuc(s);
        }
    }

    @Override
    public void onFail(int errCode, String errMsg) {
        EventBus.getInstance().notifyObservers(BookListener.CLASS_PROVIDER, new UpdateChapterFailCall(this, errMsg));
        if (callback != null) {
            callback.onFail(errCode, errMsg);
        } else {
            ToastUtils.postTextToastSafe(errMsg);
        }
    }
}
