/*
 * Receives the result of the cover upload started by saveAlbumCover. It keeps the album, the local
 * cover path and the target URL, so the final save goes to the save or update endpoint chosen
 * earlier. On success the album's cover becomes the remote URL and a CoverMd5Task runs through
 * ThreadUtils; a failure reports -1 with the upload's message.
 */
package app.album.remote;

import com.mironor.album.albummgr.data.pojo.MyAlbum;

import app.album.ResultCallback;
import app.player.PlayerFacade;
import thread.ThreadUtils;

public class MyAlbumCoverListener implements PlayerFacade.UploadCallback {
    public final AlbumServiceImpl outer;
    public final ResultCallback callback;
    public final MyAlbum album;
    public final String coverPath;
    public final String target;

    public MyAlbumCoverListener(AlbumServiceImpl outer, ResultCallback callback, MyAlbum myAlbum,
                                String coverPath, String target) {
        this.outer = outer;
        this.callback = callback;
        this.album = myAlbum;
        this.coverPath = coverPath;
        this.target = target;
    }

    @Override
    public void onProgress(long def, long cur) {
    }

    @Override
    public void onFail(String msg) {
        if (callback != null) {
            callback.onFail(-1, msg);
        }
    }

    @Override
    public void onSuc(String url) {
        album.cover = url;

        ThreadUtils.execute(new CoverMd5Task(MyAlbumCoverListener.this));
    }
}
