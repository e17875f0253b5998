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

import e1.e0_2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import n1.i_2;

import o1.n_2;

import u0.m_2;

import app.image3.ImageLoader;
import app.image3.ImageRequest;
import app.image3.LoadCallback;
import app.image3.PrefetchOptions;

import w0.j_2;

/**
 * ImageLoader backed by Glide.
 */
public class GlideImageLoader implements ImageLoader {

    @Override
    @SuppressLint("CheckResult")
    public void display(@NonNull ImageRequest imageRequest) {
        n1.a_2<i_2> options = new i_2();
        // -1 means the size is unset, and the option is then left alone.
        if (imageRequest.getTargetHeight() != -1) {
            options.w0(imageRequest.getTargetHeight());
        }
        if (imageRequest.getTargetWidth() != -1) {
            options.z(imageRequest.getTargetWidth());
        }
        // DEFAULT leaves the disk cache option untouched. Each other strategy maps to one j_2
        // constant.
        if (imageRequest.getCacheStrategy() != ImageRequest.DiskCacheStrategy.DEFAULT) {
            if (ImageRequest.DiskCacheStrategy.NONE == imageRequest.getCacheStrategy()) {
                options.r(j_2.b);
            } else if (ImageRequest.DiskCacheStrategy.All == imageRequest.getCacheStrategy()) {
                options.r(j_2.a);
            } else if (ImageRequest.DiskCacheStrategy.SOURCE == imageRequest.getCacheStrategy()) {
                options.r(j_2.d);
            } else if (ImageRequest.DiskCacheStrategy.RESULT == imageRequest.getCacheStrategy()) {
                options.r(j_2.c);
            }
        }

        // The listener is looked up later by URL string while the body streams, so it has to be
        // registered before the request starts.
        if (imageRequest.getProgressListener() != null && !TextUtils.isEmpty(imageRequest.getUrl())) {
            ProgressManager.addListener(imageRequest.getUrl(), imageRequest.getProgressListener());
        }
        if (imageRequest.isSkipCache()) {
            options.G0(true);
        }

        if (imageRequest.getSize() != null) {
            options.v0(imageRequest.getSize().getWidth(), imageRequest.getSize().getHeight());
        }

        // Transforms are passed in the order they are added here: blur, then the radius transform,
        // then center crop.
        List<m_2> mFilters = new ArrayList<>();
        if (imageRequest.isUseAnimation()) {
            mFilters.add(new BlurTransform(imageRequest.getMaxSize()));
        }
        if (imageRequest.hasRadius()) {
            mFilters.add(new e0_2(imageRequest.getRadius()));
        }
        if (imageRequest.isCircle()) {
            mFilters.add(new CenterCropTransform());
        }
        // Applied only when at least one transform was added, so an empty array is never passed.
        if (mFilters.size() > 0) {
            options.O0(mFilters.toArray(new m_2[mFilters.size()]));
        }

        // getView() must be an ImageView, or the cast throws ClassCastException.
        buildRequest(imageRequest).apply(options).into((ImageView) imageRequest.getView());
    }

    @Override
    @Nullable
    public Bitmap loadBitmap(Context context, String url, int width, int height) {
        try {
            // Blocks until the bitmap is ready. Any exception, including interruption, yields
            // null.
            Future future = Glide.with(context).u().load(url).B1(width, height);
            Bitmap bitmap = (Bitmap) future.get();
            future.cancel(false);
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }


    @Override
    public void clear(Context context) {
        // Calls from threads other than the main looper do nothing.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Glide.get(context).c();
        }
    }

    @Override
    public File getCacheFile(Context context, String url) {
        // Blocks until the result is ready. Execution failure or interruption yields null; other
        // exceptions propagate.
        Future future = Glide.with(context).B().load(url).A1();
        File cacheFile;
        try {
            cacheFile = (File) future.get();
            future.cancel(false);
            return cacheFile;
        } catch (ExecutionException | InterruptedException e) {
            return null;
        }
    }

    public final RequestBuilder buildRequest(ImageRequest imageRequest) {
        RequestBuilder builder = null;
        // The fade-in flag decides which of the two builder variants is used.
        if (imageRequest.isFadeIn()) {
            builder = requestManager(imageRequest.getView()).x();
        } else {
            builder = requestManager(imageRequest.getView()).u();
        }
        // A URL takes precedence over a Uri. With neither, only the placeholder resource is set.
        if (!TextUtils.isEmpty(imageRequest.getUrl())) {
            builder.load(imageRequest.getUrl());
        } else if (imageRequest.getUri() != null) {
            builder.load(imageRequest.getUri());
        } else {
            builder.p(imageRequest.getPlaceholderRes());
        }
        return builder;
    }

    @Override
    public void load(Context context, String url, i_2 options, LoadCallback callback) {
        Glide.with(context)
                .u()
                .load(url)
                .apply(options)
                .into(new n_2<Bitmap>() {
                    @Override
                    public void f(@NonNull Bitmap resource, @Nullable p1.f_2<? super Bitmap> transition) {
                        // The callback is optional, and a null callback just drops the bitmap.
                        if (callback != null) {
                            callback.onLoaded(resource);
                        }
                    }
                });
    }

    @Override
    public void prefetch(Context context, String url, PrefetchOptions options) {
        Glide.with(context)
                .w()
                .load(url)
                .into(new n_2<File>() {
                    @Override
                    public void f(@NonNull File resource, @Nullable p1.f_2<? super File> transition) {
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
        Glide.with(context).T();
    }

    @Override
    public void resume(Context context) {
        Glide.with(context).R();
    }

    public final RequestManager requestManager(View v) {
        return Glide.with(v);
    }
}
