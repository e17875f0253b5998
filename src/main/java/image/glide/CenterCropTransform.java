/*
 * A Glide bitmap transformation that scales and crops the image to fill exactly outWidth by
 * outHeight, delegating to TransformationUtils.centerCrop, which may take its output bitmap from
 * the pool. GlideImageLoader adds it when a request asks for a circle.
 */
package image.glide;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class CenterCropTransform extends BitmapTransformation {

    public static final String ID = "t7.b";
    /**
     * The disk cache key is the class name in Glide's key charset; the ID string only feeds
     * hashCode.
     */
    public static final byte[] ID_BYTES = CenterCropTransform.class.getName().getBytes(Key.CHARSET);

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }

    @Override
    public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CenterCropTransform;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }
}
