/*
 * Event-bus task that finishes a local album save: it sends the album, which now holds the remote
 * cover URL and its MD5, through uploadLocalAlbum.
 */
package app.album.remote;

import event.EventBus;

public class LocalAlbumSaveTask extends EventBus.Task {

    public final LocalAlbumCoverMd5Task md5Task;

    public LocalAlbumSaveTask(LocalAlbumCoverMd5Task md5Task) {
        this.md5Task = md5Task;
    }

    @Override
    public void call() {
        final LocalAlbumCoverListener listener = md5Task.listener;
        listener.outer.uploadLocalAlbum(listener.album, listener.resultCallback);
    }
}
