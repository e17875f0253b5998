package app.image3;

import android.graphics.Bitmap;

/** The loaded bitmap of ImageManager.loadWithRequest. */
public interface LoadCallback {
    void onLoaded(Bitmap bitmap);
}
