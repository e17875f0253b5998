/*
 * Sets up the app-wide Glide instance. applyOptions gives every request default options that keep
 * the memory cache on and let Glide choose the disk caching strategy, and it installs a
 * size-capped disk cache in the app's internal cache directory. registerComponents replaces the
 * loader for GlideUrl-to-InputStream with an OkHttp loader. That loader uses the client returned
 * by ProgressManager.getClient().
 */
package com.norravan.mod.imageloader.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;

import image.glide.ProgressManager;

import java.io.InputStream;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

@GlideModule
public class LazyGlideModule extends AppGlideModule {

    /**
     * 1024 * 1024 * 500 = 524,288,000 bytes (500 MiB), which still fits in an int.
     */
    public static final int DISK_CACHE_SIZE_BYTES = 1024 * 1024 * 500;
    public static final String DISK_CACHE_NAME = "lazyGlideCache";

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        super.applyOptions(context, builder);
        RequestOptions options = new RequestOptions()
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        builder.setDefaultRequestOptions(options);

        // Cached images go into a subdirectory named DISK_CACHE_NAME under the internal cache
        // directory, capped at DISK_CACHE_SIZE_BYTES.
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, DISK_CACHE_NAME, DISK_CACHE_SIZE_BYTES));
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        super.registerComponents(context, glide, registry);
        // 用okhttp
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(ProgressManager.getClient()));
    }
}
