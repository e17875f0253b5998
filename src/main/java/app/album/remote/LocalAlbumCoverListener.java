/*
 * Receives the result of a local album's cover upload started by saveLocalAlbum. On success it
 * stores the remote URL in the album and hands a LocalAlbumCoverMd5Task to ThreadUtils, which
 * hashes the local file and leads to the final save. On failure it reports -1 with the upload's
 * message.
 */
package app.album.remote;

import com.mironor.album.albummgr.data.pojo.LocalAlbum;

import app.album.ResultCallback;
import app.player.PlayerFacade;
import thread.ThreadUtils;

public class LocalAlbumCoverListener implements PlayerFacade.UploadCallback {
    public final AlbumServiceImpl outer;
    public final ResultCallback resultCallback;
    public final LocalAlbum album;
    public final String coverPath;

    public LocalAlbumCoverListener(AlbumServiceImpl outer, ResultCallback callback, LocalAlbum localAlbum,
                                   String coverPath) {
        this.outer = outer;
        this.resultCallback = callback;
        this.album = localAlbum;
        this.coverPath = coverPath;
    }

    /**
     * Upload progress is ignored for covers.
     */
    @Override
    public void onProgress(long def, long cur) {
    }

    @Override
    public void onFail(String msg) {
        if (resultCallback != null) {
            resultCallback.onFail(-1, msg);
        }
    }

    @Override
    public void onSuc(String url) {
        album.cover = url;
        ThreadUtils.execute(new LocalAlbumCoverMd5Task(LocalAlbumCoverListener.this));
    }
}
