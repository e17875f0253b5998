package com.norravan.mod.imageloader.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;

import image.glide.ProgressManager;

import java.io.InputStream;

import l1.a_2;

import n1.i_2;

import p0.c_2;

import w0.j_2;

import y0.g_2;

@c_2
public class LazyGlideModule extends a_2 {

    /**
     * 1024 * 1024 * 500 = 524,288,000 bytes (500 MiB), which still fits in an int.
     */
    public static final int DISK_CACHE_SIZE_BYTES = 1024 * 1024 * 500;
    public static final String DISK_CACHE_NAME = "lazyGlideCache";

    @Override
    public void a(@NonNull Context context, @NonNull GlideBuilder builder) {
        super.a(context, builder);
        i_2 options = new i_2();
        options.G0(false);
        options.r(j_2.e);
        builder.h(options);

        // The disk cache uses the fixed DISK_CACHE_NAME and DISK_CACHE_SIZE_BYTES.
        builder.j(new g_2(context, DISK_CACHE_NAME, DISK_CACHE_SIZE_BYTES));
    }

    @Override
    public void b(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        super.b(context, glide, registry);
        // 用okhttp
        registry.y(b1.g_2.class, InputStream.class, new OkHttpUrlLoader.Factory(ProgressManager.getClient()));
    }
}
