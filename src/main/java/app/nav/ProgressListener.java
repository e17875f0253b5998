/*
 * Observer contract for long progress values. Its classGetter constant returns this interface's
 * class object for code that works with AccountObserverBase types.
 */
package app.nav;

import observer.AccountObserverBase;
import observer.ClassGetter;

public interface ProgressListener extends AccountObserverBase {

    ClassGetter classGetter = new ClassGetter() {

        @Override
        public Class<? extends AccountObserverBase> getAClass() {
            return ProgressListener.class;
        }

    };

    void onProgress(long progress);

}
