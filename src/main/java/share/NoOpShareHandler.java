/*
 * Share handler whose lifecycle calls and copy do nothing, while isAvailable always reports true.
 */
package share;

import androidx.annotation.NonNull;

public class NoOpShareHandler implements ShareHandler {
    @Override
    public void attach() {

    }

    @Override
    public void copy(@NonNull ShareParams params) {
    }

    @Override
    public void release() {
    }

    @Override
    public boolean isAvailable() {
        return true;
    }
}
