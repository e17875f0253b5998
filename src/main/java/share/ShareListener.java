/*
 * Receives, per source id, a controller for starting a share and the share's result parameters.
 */
package share;

import androidx.annotation.NonNull;

public interface ShareListener {
    void onShareTask(int source, @NonNull ShareController controller);

    void onShareResult(int source, @NonNull ShareParams params);
}
