/*
 * Implements BookFetcher by sending the user to the audio picker. fetchBook just returns the
 * chosen path after closing the picker. fetchChapter hands the choice to ChooseAudioCallback,
 * which uploads the file through the player and then calls publishAudioDirect. publishAudio shows
 * a loading dialog, builds a LocalChapter on a worker thread and submits it with
 * AlbumManager.addChapter, dismissing the dialog when a result arrives.
 */
package app.album;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.book.listener.BookFetcher;
import loading.LoadingDialog;
import navigation.AppNavigator;
import report.ReportContext;
import thread.ThreadUtils;
import com.mironor.album.albummgr.data.pojo.LocalChapter;
import com.mironor.album.albummgr.publishchapter.ChooseAudioFragment;

public class ChapterAudioPublisher implements BookFetcher {

    /**
     * bookDetBt is passed to addChapter as the book detail id. callback receives the server string
     * on success; a failure reaches it only if it also implements FailableCallback.
     */
    public final void publishAudio(final long bookId, final long bookDetBt, final String localPath, final String audioUrl, @NonNull final BookFetcher.ResultCallback<String> callback) {
        LoadingDialog.show("");
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                LocalChapter localChapter = new LocalChapter();
                // UrlBuilder applies the local file path to the chapter first; the uploaded URL
                // and the album id are set on the chapter afterwards.
                UrlBuilder.applyLocalPath(localChapter, localPath);
                localChapter.audioUrl = audioUrl;
                localChapter.albumId = bookId;
                AlbumManager.getInstance().addChapter(bookId, bookDetBt, localChapter, new app.album.ResultCallback<String>() {
                    @Override
                    public void onSuc(String pStr) {
                        LoadingDialog.dismiss();
                        callback.onResult(pStr);
                    }

                    @Override
                    public void onFail(int code, final String msg) {
                        LoadingDialog.dismiss();
                        // A plain ResultCallback gets no failure signal at all; on this path only
                        // the dialog is dismissed.
                        if (callback instanceof BookFetcher.FailableCallback) {
                            ((BookFetcher.FailableCallback) callback).onFail(msg);
                        }
                    }
                });
            }
        });
    }

    /**
     * Static bridge used by ChapterAudioUploadCallback, which holds the publisher only as a field.
     * The raw callback type is passed through unchecked.
     */
    public static void publishAudioDirect(ChapterAudioPublisher publisher, long bookId, long bookDetBt, String localPath, String audioUrl, BookFetcher.ResultCallback callback) {
        publisher.publishAudio(bookId, bookDetBt, localPath, audioUrl, callback);
    }

    @Override
    public void fetchChapter(@Nullable ReportContext pFromCntx, long bookId, long bookDetailId, @NonNull BookFetcher.ResultCallback<String> callback) {
        // bookId and bookDetailId are kept in ChooseAudioCallback until the upload finishes and
        // publishing can start.
        AlbumNavigator.openChooseAudio(pFromCntx,  new ChooseAudioCallback(this, callback, bookId, bookDetailId));
    }

    @Override
    public void fetchBook(@Nullable ReportContext pFromCntx, @NonNull final BookFetcher.ResultCallback<String> callback) {
        AlbumNavigator.openChooseAudio(pFromCntx, new ChooseAudioFragment.AudioChooseListener() {
            @Override
            public void onAudioSelected(String pStr) {
                // The picker is popped only if it is still the top fragment, so no other screen
                // gets popped by mistake.
                if (AppNavigator.getInstance().getTopFragment() instanceof ChooseAudioFragment) {
                    AppNavigator.getInstance().back();
                }
                callback.onResult(pStr);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }
        });
    }


}
