package app.image3;

import java.io.File;

/** Told where a prefetched image was cached. */
public interface PrefetchOptions {
    void onPrefetched(File file);
}
