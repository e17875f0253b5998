/*
 * The operations an image service offers: display a request, load a bitmap or a cached file, load
 * with options into a LoadCallback, prefetch with a PrefetchOptions that is told the cached file,
 * set placeholders, and pause or resume loading for a context.
 */
package app.image3;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/** The Glide-backed image loading service that ImageManager hands every call to. */
public interface ImageLoader {
    void display(ImageRequest request);

    Bitmap loadBitmap(Context context, String url, int width, int height);

    void clear(Context context);

    File getCacheFile(Context context, String url);

    void load(Context context, String url, RequestOptions options, LoadCallback callback);

    void prefetch(Context context, String url, PrefetchOptions options);

    void setPlaceholder(View view, int res);

    void pause(Context context);

    void resume(Context context);
}
