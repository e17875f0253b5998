/*
 * Fresco postprocessor that copies the source into a new ARGB_8888 bitmap of the same size. It
 * then blurs a downscaled crop of the lower band and stretches the result back over that band. The
 * crop starts at cropX horizontally and at cropRatio of the height vertically. scale shrinks the
 * crop before the native stack blur, and drawing into dstRect enlarges it again. srcRect and
 * dstRect are scratch rectangles that every process call reuses.
 */
package app.feed2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.enrique.stackblur.NativeBlurProcess;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.request.BasePostprocessor;

/**
 * 将图片自 cropRatio 高度以下的区域模糊后覆盖绘制
 */
public class BlurTransformation extends BasePostprocessor {
    public int radius;
    public int cropX;
    public float cropRatio;
    public float scale;
    public final Rect srcRect;
    public final Rect dstRect;

    public BlurTransformation(int radius, float scale, int cropX, float cropRatio) {
        this.radius = radius;
        this.cropX = cropX;
        this.cropRatio = cropRatio;
        this.scale = scale;
        srcRect = new Rect(0, 0, 0, 0);
        dstRect = new Rect(0, 0, 0, 0);
    }

    @Override
    public CloseableReference<Bitmap> process(Bitmap source, PlatformBitmapFactory bitmapPool) {
        // The full-size copy comes first, so rows above offsetY keep the original pixels.
        CloseableReference<Bitmap> bitmapRef = bitmapPool.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapRef.get());
        srcRect.set(0, 0, bitmapRef.get().getWidth(), bitmapRef.get().getHeight());
        dstRect.set(0, 0, bitmapRef.get().getWidth(), bitmapRef.get().getHeight());
        canvas.drawBitmap(source, srcRect, dstRect, null);

        // Example: height 400 and cropRatio 0.75 give offsetY 300, so rows 300 to 399 get blurred.
        // offsetY must stay below the height and cropX below the width, or the crop region is
        // empty or falls outside the source.
        int offsetY = (int) (source.getHeight() * cropRatio);

        Matrix mtx = new Matrix();
        mtx.preScale(scale, scale);
        // With width 300, cropX 0 and scale 0.25, the 300x100 band becomes a 75x25 bitmap; filter
        // true smooths the downscale.
        CloseableReference<Bitmap> cropBlurSrc = bitmapPool.createBitmap(source, cropX, offsetY, source.getWidth() - cropX, source.getHeight() - offsetY, mtx, true);
        Bitmap blurSrc = NativeBlurProcess.blur(cropBlurSrc.get(), radius);
        if (blurSrc != null) {
            // Skips 5 pixels at each side of the blurred bitmap, so in the 75-wide example columns
            // 5 to 69 are stretched across the full width; the blurred width must exceed 10 for a
            // non-empty source.
            srcRect.set(5, 0, blurSrc.getWidth() - 5, blurSrc.getHeight());
            dstRect.set(0, offsetY, bitmapRef.get().getWidth(), bitmapRef.get().getHeight());
            canvas.drawBitmap(blurSrc, srcRect, dstRect, null);
        }

        // The clone is the reference handed to the caller; the finally block releases only this
        // method's own references, including the scaled crop.
        try {
            return CloseableReference.cloneOrNull(bitmapRef);
        } finally {
            CloseableReference.closeSafely(bitmapRef);
            CloseableReference.closeSafely(cropBlurSrc);
        }
    }

    @Override
    public CacheKey getPostprocessorCacheKey() {
        // Every instance returns the same key, whatever its radius, scale or crop values.
        return new SimpleCacheKey("picBig");
    }

}
