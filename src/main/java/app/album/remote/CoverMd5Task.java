/*
 * Runs after an edited album's cover upload: it computes the MD5 of the local cover file and posts
 * a MyAlbumSaveTask carrying that hash to the EventBus.
 */
package app.album.remote;

import java.io.File;

import fileutils.FileHashUtils;
import event.EventBus;

public class CoverMd5Task implements Runnable {
    public final MyAlbumCoverListener listener;

    public CoverMd5Task(MyAlbumCoverListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        final String md5 = FileHashUtils.getMd5(new File(listener.coverPath));
        EventBus.getInstance().post(new MyAlbumSaveTask(this, md5));
    }
}
