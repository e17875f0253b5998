/*
 * A Glide bitmap transformation that blurs the decoded image with BitmapUtil.fastBlur at the
 * stored radius. Its disk cache key comes from ID_BYTES, the class name encoded in Glide's key
 * charset, while hashCode uses the short ID string.
 */
package image.glide;

import android.graphics.Bitmap;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import app.image3.BitmapUtil;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class BlurTransform extends BitmapTransformation {

    public static final String ID = "t7.a";
    public static final byte[] ID_BYTES = BlurTransform.class.getName().getBytes(Key.CHARSET);

    public int radius;

    public BlurTransform(@IntRange(from = 0) int radius) {
        this.radius = radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }

    @Override
    public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth, outHeight and the pool are not used; the output size is whatever fastBlur
        // returns.
        return BitmapUtil.fastBlur(toTransform, radius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransform;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }
}
