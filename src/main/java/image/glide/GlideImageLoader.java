/*
 * Implements the app's ImageLoader on top of Glide. display turns an ImageRequest into
 * RequestOptions: error and placeholder resources, disk cache mode, memory cache skipping, a size
 * override and a list of bitmap transformations. It also registers any progress listener with
 * ProgressManager by URL, then loads into the request's view through buildRequest. The other
 * methods cover blocking bitmap and file fetches, callback-based loading and prefetching, memory
 * clearing, and pausing or resuming requests per context.
 */
package image.glide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;




import app.image3.ImageLoader;
import app.image3.ImageRequest;
import app.image3.LoadCallback;
import app.image3.PrefetchOptions;


public class GlideImageLoader implements ImageLoader {

    @Override
    @SuppressLint("CheckResult")
    public void display(@NonNull ImageRequest imageRequest) {
        RequestOptions options = new RequestOptions();
        // The request keeps the error drawable under targetWidth and the placeholder under
        // targetHeight; -1 means none was given, and the option is then left alone.
        if (imageRequest.getTargetWidth() != -1) {
            options = options.error(imageRequest.getTargetWidth());
        }
        if (imageRequest.getTargetHeight() != -1) {
            options = options.placeholder(imageRequest.getTargetHeight());
        }
        // DEFAULT leaves Glide's own disk cache choice in place; SOURCE maps to Glide's DATA
        // (original bytes) and RESULT to RESOURCE (decoded, transformed output).
        if (imageRequest.getCacheStrategy() != ImageRequest.DiskCacheStrategy.DEFAULT) {
            if (ImageRequest.DiskCacheStrategy.NONE == imageRequest.getCacheStrategy()) {
                options = options.diskCacheStrategy(DiskCacheStrategy.NONE);
            } else if (ImageRequest.DiskCacheStrategy.All == imageRequest.getCacheStrategy()) {
                options = options.diskCacheStrategy(DiskCacheStrategy.ALL);
            } else if (ImageRequest.DiskCacheStrategy.SOURCE == imageRequest.getCacheStrategy()) {
                options = options.diskCacheStrategy(DiskCacheStrategy.DATA);
            } else if (ImageRequest.DiskCacheStrategy.RESULT == imageRequest.getCacheStrategy()) {
                options = options.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            }
        }

        // The listener is keyed by URL, so a later request for the same URL replaces it; requests
        // made by Uri or resource get no progress updates.
        if (imageRequest.getProgressListener() != null && !TextUtils.isEmpty(imageRequest.getUrl())) {
            ProgressManager.addListener(imageRequest.getUrl(), imageRequest.getProgressListener());
        }
        if (imageRequest.isSkipCache()) {
            options = options.skipMemoryCache(true);
        }

        // An explicit size replaces the view's measured size as the decode target.
        if (imageRequest.getSize() != null) {
            options = options.override(imageRequest.getSize().getWidth(), imageRequest.getSize().getHeight());
        }

        // Glide applies these in list order: blur, then rounded corners, then center crop. For
        // example, a request with a radius and isCircle rounds the corners before cropping to the
        // target size.
        List<Transformation<Bitmap>> mFilters = new ArrayList<>();
        if (imageRequest.isUseAnimation()) {
            // The blur radius is taken from getMaxSize().
            mFilters.add(new BlurTransform(imageRequest.getMaxSize()));
        }
        if (imageRequest.hasRadius()) {
            mFilters.add(new RoundedCorners(imageRequest.getRadius()));
        }
        if (imageRequest.isCircle()) {
            mFilters.add(new CenterCropTransform());
        }
        if (mFilters.size() > 0) {
            options = options.transform(mFilters.toArray(new Transformation[mFilters.size()]));
        }

        // The request's view must be an ImageView or the cast throws.
        buildRequest(imageRequest).apply(options).into((ImageView) imageRequest.getView());
    }

    @Override
    @Nullable
    public Bitmap loadBitmap(Context context, String url, int width, int height) {
        try {
            Future future = Glide.with(context).asBitmap().load(url).submit(width, height);
            Bitmap bitmap = (Bitmap) future.get();
            future.cancel(false);
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }


    @Override
    public void clear(Context context) {
        // Memory is cleared only when called on the main thread; calls from other threads do
        // nothing.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Glide.get(context).clearMemory();
        }
    }

    @Override
    public File getCacheFile(Context context, String url) {
        // submit() with no size fetches the source at its original size, and get() blocks until
        // the file is in Glide's disk cache. Only execution and interruption errors become null
        // here; other exceptions propagate, unlike loadBitmap.
        Future future = Glide.with(context).downloadOnly().load(url).submit();
        File cacheFile;
        try {
            cacheFile = (File) future.get();
            future.cancel(false);
            return cacheFile;
        } catch (ExecutionException | InterruptedException e) {
            return null;
        }
    }

    /**
     * Chooses a drawable request when fading in, otherwise a bitmap one, bound to the view through
     * Glide.with(View). A non-empty URL takes precedence over the Uri; with neither, only the
     * placeholder resource is set and no model is loaded.
     */
    public final RequestBuilder buildRequest(ImageRequest imageRequest) {
        RequestBuilder builder = null;
        if (imageRequest.isFadeIn()) {
            builder = requestManager(imageRequest.getView()).asDrawable();
        } else {
            builder = requestManager(imageRequest.getView()).asBitmap();
        }
        if (!TextUtils.isEmpty(imageRequest.getUrl())) {
            builder.load(imageRequest.getUrl());
        } else if (imageRequest.getUri() != null) {
            builder.load(imageRequest.getUri());
        } else {
            builder.placeholder(imageRequest.getPlaceholderRes());
        }
        return builder;
    }

    @Override
    public void load(Context context, String url, RequestOptions options, LoadCallback callback) {
        // The CustomTarget has no explicit size, so the bitmap arrives at its original size unless
        // options set one; callback receives only successful loads.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .apply(options)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadCleared(@Nullable android.graphics.drawable.Drawable placeholder) {
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        if (callback != null) {
                            callback.onLoaded(resource);
                        }
                    }
                });
    }

    @Override
    public void prefetch(Context context, String url, PrefetchOptions options) {
        // Downloads the source into Glide's disk cache and hands the File to options when it is
        // non-null; failures produce no callback.
        Glide.with(context)
                .downloadOnly()
                .load(url)
                .into(new CustomTarget<File>() {
                    @Override
                    public void onLoadCleared(@Nullable android.graphics.drawable.Drawable placeholder) {
                    }

                    @Override
                    public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                        if (options != null) {
                            options.onPrefetched(resource);
                        }
                    }
                });
    }

    @Override
    public void setPlaceholder(@NonNull View v, int res) {
        if (v != null) {
            v.setVisibility(res);
        }
    }

    @Override
    public void pause(Context context) {
        // Pausing and resuming act on the RequestManager for this context only.
        Glide.with(context).pauseRequests();
    }

    @Override
    public void resume(Context context) {
        Glide.with(context).resumeRequests();
    }

    public final RequestManager requestManager(View v) {
        return Glide.with(v);
    }
}
