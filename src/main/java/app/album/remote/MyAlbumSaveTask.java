/*
 * Event-bus task holding the cover MD5 computed by CoverMd5Task; when called, it sends the
 * listener's album to the listener's target URL through uploadAlbum with that MD5.
 */
package app.album.remote;

import event.EventBus;

public class MyAlbumSaveTask extends EventBus.Task {
    public final String coverMd5;
    public final CoverMd5Task coverMd5Task;

    public MyAlbumSaveTask(CoverMd5Task coverMd5Task, String coverMd5) {
        this.coverMd5Task = coverMd5Task;
        this.coverMd5 = coverMd5;
    }

    @Override
    public void call() {
        final MyAlbumCoverListener listener = coverMd5Task.listener;
        listener.outer.uploadAlbum(listener.target, coverMd5, listener.album, listener.callback);
    }
}
