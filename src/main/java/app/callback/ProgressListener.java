package app.callback;

import observer.AccountObserverBase;
import observer.ClassGetter;

/**
 * Callback接口，用于进度通知。
 */
public interface ProgressListener extends AccountObserverBase {
    ClassGetter classGetter = app.callback.ListenerHolder::getInterfaceClass;

    /**
     * Callback for progress updates.
     *
     * @param progress current progress
     * @param total total value
     */
    void onProgressUpdate(long progress, long total);

}
