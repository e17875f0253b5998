/*
 * Hashes the local cover file kept by the listener, stores the MD5 in the album's coverFileMd5 and
 * then posts a LocalAlbumSaveTask, so the save sees both the remote URL and the hash.
 */
package app.album.remote;

import java.io.File;

import fileutils.FileHashUtils;
import event.EventBus;

public class LocalAlbumCoverMd5Task implements Runnable {
    public final LocalAlbumCoverListener listener;

    public LocalAlbumCoverMd5Task(LocalAlbumCoverListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.album.coverFileMd5 = FileHashUtils.getMd5(new File(listener.coverPath));
        EventBus.getInstance().post(new LocalAlbumSaveTask(this));
    }
}
