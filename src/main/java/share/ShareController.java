/*
 * Starts a share for a source platform through a handler, or cancels it.
 */
package share;

import androidx.annotation.NonNull;

public interface ShareController {

    void cancel();

    void execute(int platformFrom, @NonNull ShareHandler shareHandler);
}
