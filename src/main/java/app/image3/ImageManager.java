/*
 * Acts as a process-wide facade over a pluggable ImageLoader. One eagerly created instance holds
 * the loader and the application context, and each method forwards to the loader. Until init runs
 * the loader is null, and the calls guarded by a null check then do nothing or return null.
 */
package app.image3;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;

public class ImageManager {
    public static final ImageManager instance = new ImageManager();

    public ImageLoader loader;
    public Context appContext;

    /**
     * Stores the application context rather than the given one, so no Activity is kept; calling
     * init again replaces the loader.
     */
    public void init(Context context, ImageLoader loader) {
        this.appContext = context.getApplicationContext();
        this.loader = loader;
    }

    public static ImageManager getInstance() {
        return instance;
    }

    /**
     * Loads with the stored application context, not a caller's context, and delivers the result
     * through loadCallback.
     */
    public void loadWithRequest(String url, com.bumptech.glide.request.RequestOptions options, LoadCallback loadCallback) {
        if (loader != null)
            loader.load(appContext, url, options,loadCallback);
    }

    public void submit(@NonNull ImageRequest request) {
        if (loader != null)
            loader.display(request);
    }

    public void preload(String imageUrl, PrefetchOptions options) {
        if (loader != null)
            loader.prefetch(appContext, imageUrl, options);
    }

    /**
     * Returns null when no loader is installed; otherwise it returns whatever the loader's cache
     * lookup gives.
     */
    @Nullable
    public File loadFile(Context context, String url) {
        if (loader != null)
            return loader.getCacheFile(context, url);
        return null;
    }

    @Nullable
    public Bitmap loadBitmap(Context context, String url, int width, int height) {
        if (loader != null)
            return loader.loadBitmap(context, url, width, height);
        return null;
    }

    public void clearMemory(Context context) {
        loader.clear(context);
    }

    /**
     * Has the loader reset the view to the placeholder drawable.
     */
    public void clearView(@NonNull View view, int placeHolder) {
        if (loader != null)
            loader.setPlaceholder(view, placeHolder);
    }

    /**
     * Pairs with resumeRequests; both are passed to the loader with the caller's context.
     */
    public void pauseRequests(Context context) {
        if (loader != null)
            loader.pause(context);
    }

    public void resumeRequests(Context context) {
        if (loader != null)
            loader.resume(context);
    }
}
