package transform;

import android.graphics.Bitmap;

import com.enrique.stackblur.NativeBlurProcess;
import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.imagepipeline.request.BasePostprocessor;

/**
 * Post-processor for card backgrounds: the picture blurred with the given radius, worked out on a
 * copy scaled down by the sampling factor (the blur hides the lost detail).
 */
public class ImageTransform extends BasePostprocessor {
    public final int radius;
    public final int sampling;

    public ImageTransform(int radius, int sampling) {
        this.radius = radius;
        this.sampling = Math.max(1, sampling);
    }

    @Override
    public void process(Bitmap dest, Bitmap source) {
        int w = Math.max(1, source.getWidth() / sampling);
        int h = Math.max(1, source.getHeight() / sampling);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        Bitmap blurred = NativeBlurProcess.blur(small, Math.max(1f, radius / (float) sampling));
        super.process(dest, Bitmap.createScaledBitmap(blurred, source.getWidth(), source.getHeight(), true));
    }

    @Override
    public CacheKey getPostprocessorCacheKey() {
        return new SimpleCacheKey("ImageTransform radius=" + radius + ",sampling=" + sampling);
    }
}
