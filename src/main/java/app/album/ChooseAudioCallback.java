/*
 * Picker listener used when publishing a chapter. It holds the publisher, the caller's callback,
 * and the album and chapter ids. When a file is selected, it closes the picker and starts the
 * upload. ChapterAudioUploadCallback reads these fields back once the upload succeeds, in order to
 * publish the chapter.
 */
package app.album;

import app.book.listener.BookFetcher;
import loading.LoadingDialog;
import navigation.AppNavigator;
import app.player.PlayerFacade;
import com.mironor.album.albummgr.publishchapter.ChooseAudioFragment;

public class ChooseAudioCallback implements ChooseAudioFragment.AudioChooseListener {
    public final ChapterAudioPublisher publisher;
    public final BookFetcher.ResultCallback callback;
    public final long albumId;
    public final long chapterId;

    public ChooseAudioCallback(ChapterAudioPublisher publisher, BookFetcher.ResultCallback callback, long albumId, long chapterId) {
        this.publisher = publisher;
        this.callback = callback;
        this.albumId = albumId;
        this.chapterId = chapterId;
    }


    @Override
    public void onAudioSelected(final String filePath) {
        // Pops the picker only while it is still on top, so that the upload starts from the
        // previous screen.
        if (AppNavigator.getInstance().getTopFragment() instanceof ChooseAudioFragment) {
            AppNavigator.getInstance().back();
        }
        // The dialog starts at 0 percent; ChapterAudioUploadCallback later updates it and
        // dismisses it.
        LoadingDialog.show("",0);
        // upload the chosen file, the chapter is published once the upload succeeds
        PlayerFacade.getInstance().upload(filePath, 2, PlayerFacade.getInstance().getUploadStatus(filePath), new ChapterAudioUploadCallback(this, filePath));
    }

    @Override
    public void onCancel() {
        // Cancel goes straight to the caller, because nothing was uploaded.
        callback.onCancel();
    }
}
