/*
 * Handlers that check an Intent for acceptance and can clear their state.
 */
package app.callback;

import android.content.Intent;

public interface IntentAction {
    boolean accepts(Intent intent);

    void clearState();
}
