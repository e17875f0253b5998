/*
 * Observer contract for view mode changes, whose classGetter resolves its class through
 * NavHelper.modeListenerClass.
 */
package app.nav;

import observer.AccountObserverBase;
import observer.ClassGetter;

public interface ViewModeListener extends AccountObserverBase {

    ClassGetter classGetter = NavHelper::modeListenerClass;

    void setViewMode(int mode);

}
