/*
 * Receives progress and the final outcome of uploading an audio file chosen through
 * ChooseAudioCallback. Progress sets the loading dialog's percentage until the upload ends. On
 * success, the uploaded URL and the parent's album and chapter ids go to ChapterAudioPublisher. On
 * failure, the message is reported to a FailableCallback if the caller's callback is one.
 */
package app.album;

import app.book.listener.BookFetcher;
import loading.LoadingDialog;
import app.player.PlayerFacade;

public class ChapterAudioUploadCallback implements PlayerFacade.UploadCallback {
    public final ChooseAudioCallback parent;
    public final String localPath;
    /**
     * Set on success or failure, so that any later progress events do not show the dialog again.
     */
    public boolean finished;

    public ChapterAudioUploadCallback(ChooseAudioCallback parent, String localPath) {
        this.parent = parent;
        this.localPath = localPath;
        finished = false;
    }

    @Override
    public void onSuc(final String url) {
        finished = true;
        LoadingDialog.dismiss();
        ChapterAudioPublisher.publishAudioDirect(parent.publisher, parent.albumId, parent.chapterId, localPath, url, parent.callback);
    }

    @Override
    public void onFail(final String errMsg) {
        finished = true;
        if (parent.callback instanceof BookFetcher.FailableCallback) {
            ((BookFetcher.FailableCallback) parent.callback).onFail(errMsg);
        }
        LoadingDialog.dismiss();
    }

    @Override
    public void onProgress(long cur, long total) {
        if (finished) {
            return;
        }
        // Float arithmetic avoids integer division: cur 512 and total 2048 give 0.25 × 100 = 25.
        // With total 0 the result is infinity or NaN, which the int cast turns into
        // Integer.MAX_VALUE or 0.
        int percent = (int) (cur * 1.0F / total * 100.0F);
        LoadingDialog.show("", percent);
    }
}
