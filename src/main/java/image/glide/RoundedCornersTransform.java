/*
 * A Glide bitmap transformation that rounds the image's corners. The radius is given in dp and
 * converted to pixels by DensityUtils.dpToPx each time transform runs. It passes Glide's bitmap
 * pool to TransformationUtils.roundedCorners, and keys the disk cache and hashCode on the class
 * name.
 */
package image.glide;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import app.ui.DensityUtils;

import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class RoundedCornersTransform extends BitmapTransformation {
    public static final String ID = RoundedCornersTransform.class.getName();
    public static final byte[] ID_BYTES = ID.getBytes(Key.CHARSET);
    public final float radius;

    public RoundedCornersTransform(float radius) {
        this.radius = radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }

    @Override
    public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are ignored; the image keeps its incoming size.
        return TransformationUtils.roundedCorners(pool, toTransform, DensityUtils.dpToPx(radius));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornersTransform;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }
}
