package refreshevent;

import observer.AccountObserverBase;
import observer.ClassGetter;

/**
 * Told when a page is shown again and should refresh (fromManual: the user asked).
 */
public interface RefreshListener extends AccountObserverBase {
    ClassGetter CLASS_KEY = () -> RefreshListener.class;

    void onRefresh(boolean onShow, boolean fromManual);
}
