/*
 * Specializes the generic upload manager for chapter publishing: it creates PublishTask objects
 * over ChapterInfo records and exposes one shared, initialized instance. Each override is
 * synchronized and calls the base method first. onSaveFailed and onTaskFailedNotify then also post
 * to the Callback2 kept by the task's PublishState. The singleton's PublishCallback turns every
 * manager event into a call on AlbumListener observers through EventBus, so screens follow
 * publishing by observing that listener type.
 */
package publish;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.book.listener.AlbumListener;

import app.ui.StorageDirs;

import event.EventBus;

import upload.Item;

public class PublishManager extends upload.PublishManager<ChapterInfo, PublishState> {

    public PublishManager(PublishCallback<PublishState> callback) {
        super(callback);
    }

    /**
     * Overrides that only call super still hold this manager's monitor, so they cannot interleave
     * with the other synchronized methods here.
     */
    @Override
    public synchronized void onTaskProgress(@NonNull final upload.PublishTask task, int percent) {
        super.onTaskProgress(task, percent);
    }

    @Override
    public synchronized void resumeTask(@NonNull final upload.PublishTask task) {
        super.resumeTask(task);
    }

    /**
     * After the base handling, the error goes to the item's Callback2 when the item is a
     * PublishState with one set. The callback is captured in a final local before the
     * EventBus.Task is posted, so a clearCallback in between does not stop this delivery.
     */
    @Override
    public synchronized void onSaveFailed(@NonNull final upload.PublishTask task, final String error) {
        super.onSaveFailed(task, error);
        Item item = task.getItem();
        if (item instanceof PublishState) {
            final PublishState.Callback2 cb = ((PublishState) item).getCallback();
            if (cb != null) {
                EventBus.getInstance().post(new EventBus.Task() {
                    @Override
                    public void call() {
                        cb.onFail(error);
                    }
                });
            }
        }
    }

    /**
     * Same pattern as onSaveFailed, except that the captured Callback2 receives onSuccess with no
     * error text.
     */
    @Override
    public synchronized void onTaskFailedNotify(@NonNull final upload.PublishTask task) {
        super.onTaskFailedNotify(task);
        Item item = task.getItem();
        if (item instanceof PublishState) {
            final PublishState.Callback2 cb = ((PublishState) item).getCallback();
            if (cb != null) {
                EventBus.getInstance().post(new EventBus.Task() {
                    @Override
                    public void call() {
                        cb.onSuccess();
                    }
                });
            }
        }
    }

    @Override
    public synchronized void onTaskResult(upload.PublishTask task, String songUrl) {
        super.onTaskResult(task, songUrl);
    }

    @Override
    public synchronized void onTaskPaused(@NonNull upload.PublishTask task) {
        super.onTaskPaused(task);
    }

    @Override
    public synchronized void onTaskSuccess(@NonNull upload.PublishTask task, @Nullable String url) {
        super.onTaskSuccess(task, url);
    }

    /**
     * The instance and its callback are built when this holder class is first initialized, which
     * happens on its first use.
     */
    public static class SingletonHolder {

        public static final PublishManager instance = new PublishManager(new PublishCallback<PublishState>() {
            // Each relay passes its argument unchanged to one AlbumListener method: removal to
            // onAlbumLoaded, save failure to onTrackStart, completion to onTrackError, state
            // change to onStatusChanged, upload success to onTrackChanged, pause to onPlayPaused,
            // progress to onTrackProgress, added to onPlayResumed and failure to onPlayStopped.
            @Override
            public void onTaskRemoved(final String tag) {
                EventBus.getInstance().notifyObservers(AlbumListener.LISTENER_CLASS, new EventBus.ObjectTask<AlbumListener>() {
                    @Override
                    public void call() {
                        ob.onAlbumLoaded(tag);
                    }
                });
            }

            @Override
            public void onTaskSaveFailed(final String tag) {
                EventBus.getInstance().notifyObservers(AlbumListener.LISTENER_CLASS, new EventBus.ObjectTask<AlbumListener>() {
                    @Override
                    public void call() {
                        ob.onTrackStart(tag);
                    }
                });
            }

            @Override
            public void onTaskCompleted(final String tag) {
                EventBus.getInstance().notifyObservers(AlbumListener.LISTENER_CLASS, new EventBus.ObjectTask<AlbumListener>() {
                    @Override
                    public void call() {
                        ob.onTrackError(tag);
                    }
                });
            }

            @Override
            public void onStateChanged(final int count) {
                EventBus.getInstance().notifyObservers(AlbumListener.LISTENER_CLASS, new EventBus.ObjectTask<AlbumListener>() {
                    @Override
                    public void call() {
                        ob.onStatusChanged(count);
                    }
                });
            }

            @Override
            public void onUploadSuccess(final String url, @Nullable final String localPath) {
                EventBus.getInstance().notifyObservers(AlbumListener.LISTENER_CLASS, new EventBus.ObjectTask<AlbumListener>() {
                    @Override
                    public void call() {
                        ob.onTrackChanged(url, localPath);
                    }
                });
            }

            @Override
            public void onTaskPaused(final String form) {
                EventBus.getInstance().notifyObservers(AlbumListener.LISTENER_CLASS, new EventBus.ObjectTask<AlbumListener>() {
                    @Override
                    public void call() {
                        ob.onPlayPaused(form);
                    }
                });
            }

            @Override
            public void onTaskProgress(final String url, final int percent) {
                EventBus.getInstance().notifyObservers(AlbumListener.LISTENER_CLASS, new EventBus.ObjectTask<AlbumListener>() {
                    @Override
                    public void call() {
                        ob.onTrackProgress(url, percent);
                    }
                });
            }

            @Override
            public void onTaskAdded(final String form) {
                EventBus.getInstance().notifyObservers(AlbumListener.LISTENER_CLASS, new EventBus.ObjectTask<AlbumListener>() {
                    @Override
                    public void call() {
                        ob.onPlayResumed(form);
                    }
                });
            }

            @Override
            public void onTaskFailed(final String songUrl) {
                EventBus.getInstance().notifyObservers(AlbumListener.LISTENER_CLASS, new EventBus.ObjectTask<AlbumListener>() {
                    @Override
                    public void call() {
                        ob.onPlayStopped(songUrl);
                    }
                });
            }

            // This is the one relay that is given the item itself; it reads the task tag when the
            // observer task runs, so taskItem must be non-null.
            @Override
            public void onUploadFailed(final PublishState taskItem, final String error) {
                EventBus.getInstance().notifyObservers(AlbumListener.LISTENER_CLASS, new EventBus.ObjectTask<AlbumListener>() {
                    @Override
                    public void call() {
                        ob.onTrackFailed(taskItem.getTaskTag(), error);
                    }
                });
            }

        });

        static {
            // init() runs right after construction in the holder's static initializer, so callers
            // of getInstance receive a manager on which init() has already run.
            instance.init();
        }

        public static PublishManager getInstance() {
            return instance;
        }

    }

    public static PublishManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * For a fresh publish: the task holds chapterInfo and starts at stateIdle.
     */
    @Override
    public upload.PublishTask newTaskWithId(String albumId, @NonNull ChapterInfo chapterInfo) {
        return new PublishTask(albumId, chapterInfo);
    }

    /**
     * The task starts with no chapter and with step set to stateNone; PublishTask.fromArgs
     * supplies both.
     */
    @Override
    public upload.PublishTask newTaskWithoutParam(String taskId) {
        return new PublishTask(taskId);
    }

    /**
     * The trailing separator lets callers append a file name directly to the returned directory
     * path.
     */
    @Override
    public String getRootDir() {
        return StorageDirs.getDir(46).getAbsolutePath() + java.io.File.separator;
    }

}
