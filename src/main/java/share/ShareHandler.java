/*
 * Share target with an attach, copy and release lifecycle and an availability check.
 */
package share;

import androidx.annotation.NonNull;

/**
 * 分享处理
 */
public interface ShareHandler {

    void attach();

    void copy(@NonNull ShareParams params);

    void release();

    boolean isAvailable();
}
