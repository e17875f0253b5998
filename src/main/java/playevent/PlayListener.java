package playevent;

import observer.AccountObserverBase;
import observer.ClassGetter;

/**
 * Told when what plays changes.
 */
public interface PlayListener extends AccountObserverBase {
    ClassGetter CLASS_KEY = () -> PlayListener.class;

    void onPlayChanged();
}
