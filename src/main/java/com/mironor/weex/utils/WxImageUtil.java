/*
 * Bitmap helpers for Weex image views. getBigBitmap delivers a full decode of an image, taken from
 * the image loader's cache file and fetched first when it is not cached. isBigImg decides from the
 * view's size against the screen whether an image counts as large. setBigBitmapToImg rebuilds a
 * tall bitmap in a worker task and then sets it on the view. It decodes the bitmap in strips of at
 * most 3000 rows and draws them onto one canvas.
 */
package com.mironor.weex.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.widget.ImageView;

import app.ui.AppBootstrap;

import com.mironor.weex.view.KwWxImageView;

import thread.ThreadUtils;

import imageloader.ImageViewSize;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.image.ImageLoader;

import imagecallback.ImageLoadCallback;

import imageimpl.ImageLoaderImpl;

import app.image.util.ImageUtils;

import event.EventBus;

public class WxImageUtil
{
    public static void getBigBitmap(final String url, final GetBigBitmapListener finalListener) {
        final Uri uri = ImageUtils.parseUri(url);
        final File file = ImageLoaderImpl.getInstance().getCachedFile(uri);
        // On a cache hit the file is decoded on the calling thread, and the listener is called
        // before the method returns.
        if (file != null && file.exists()) {
            Bitmap image = BitmapFactory.decodeFile(ImageLoaderImpl.getInstance().getCachedPath(uri));
            finalListener.onSuccess(image);
            return;
        }
        ImageLoader.getLoader().loadThumbnail(url, 0, 0, new ImageLoadCallback<Bitmap>() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                // The bitmap handed to this callback is not used. The result is decoded again from
                // the cache path, as in the cache-hit branch.
                Bitmap image = BitmapFactory.decodeFile(ImageLoaderImpl.getInstance().getCachedPath(uri));
                finalListener.onSuccess(image);
            }

            // The listener is not called on failure, so callers get no signal in that case.
            @Override
            public void onFailure(Throwable throwable) {
            }
        });
    }

    public interface GetBigBitmapListener {
        void onSuccess(Bitmap mBigBitmap);
    }

    public static boolean isBigImg(KwWxImageView imageView) {
        ImageViewSize imageViewSize = ImageUtils.getViewSize(imageView);
        int w = imageViewSize.width;
        int h = imageViewSize.height;
        // Example with a 1080x1920 screen: a view of at least 864 wide and 640 high is large. So
        // is a 600x2000 view, because it is taller than the screen and 2000/600 ≈ 3.3 ≥ 1.5.
        if ((w >= AppBootstrap.screenWidth * 4 / 5 && h >= AppBootstrap.screenHeight / 3) || (h > AppBootstrap.screenHeight && (((float) h / w) >= 1.5))) {
            return true;
        }
        return false;
    }

    public static void setBigBitmapToImg(final ImageView imageView, final Bitmap finalResource) {
        ThreadUtils.execute(ThreadUtils.ExecutorType.NET, new EventBus.Task() {
            @Override
            public void call() {
                try {
                    final Rect rect = new Rect();
                    ByteArrayOutputStream os = new ByteArrayOutputStream();
                    // The bitmap is re-encoded as PNG, which is lossless, so the region decoder
                    // gets a byte stream it can read.
                    finalResource.compress(Bitmap.CompressFormat.PNG, 100, os);
                    BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(new ByteArrayInputStream(os.toByteArray()), true);
                    int w = decoder.getWidth();
                    int h = decoder.getHeight();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Example: h=7500 gives count 2 and mod 1500, so the strips are rows 0–3000,
                    // 3000–6000 and 6000–7500.
                    int count = h / 3000;
                    int mod = h % 3000;
                    List<Bitmap> bitmaps = new ArrayList<>();
                    // Below 3000 rows the passed bitmap itself is used as the only strip. The loop
                    // further down therefore recycles finalResource.
                    if (count == 0) {
                        bitmaps.add(finalResource);
                    } else {
                        for (int i = 0; i < count; i++) {
                            rect.set(0, i * 3000, w, (i + 1) * 3000);
                            Bitmap bitmap = decoder.decodeRegion(rect, options);
                            bitmaps.add(bitmap);
                        }
                        if (mod > 0) {
                            rect.set(0, count * 3000, w, h);
                            Bitmap bitmap = decoder.decodeRegion(rect, options);
                            bitmaps.add(bitmap);
                        }
                    }

                    decoder.recycle();
                    // The target holds w*h*4 bytes, about 32 MB for 1080x7500. OutOfMemoryError is
                    // caught below.
                    final Bitmap bigbitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bigbitmap);
                    Paint paint = new Paint();
                    int left = 0;
                    for (int i = 0; i < bitmaps.size(); i++) {
                        Bitmap bitmap = bitmaps.get(i);
                        // Despite its name, left is the running y offset, so each strip is placed
                        // directly below the previous one.
                        canvas.drawBitmap(bitmap, 0, left, paint);
                        left += bitmap.getHeight();
                        bitmap.recycle();
                    }
                    // The view is updated in a task posted to EventBus, not inside the worker
                    // task.
                    EventBus.getInstance().post(new EventBus.Task() {
                        @Override
                        public void call() {
                            imageView.setImageBitmap(bigbitmap);
                        }
                    });
                } catch (IOException | OutOfMemoryError e) {
                }
            }
        });
    }
}
