/*
 * Image pipeline postprocessor that replaces a decoded picture with a blurred copy of itself laid
 * over a solid background color. process builds a new ARGB_8888 bitmap the size of the source,
 * fills it with bgColor, draws the blurred copy on top and passes the result to the base class for
 * the target. The cache key is built from bgColor, blurRadius and sampleRate, so outputs made with
 * different settings are cached apart.
 */
package com.syrinor.indexpage.index.content.provider.picscroll;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.enrique.stackblur.NativeBlurProcess;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.imagepipeline.request.BasePostprocessor;

public class BlurBgProcessor extends BasePostprocessor {
    public int bgColor;
    public int blurRadius;
    public int sampleRate;
    /**
     * Both rects are reused across calls and reset inside process, so they carry no meaning
     * between calls.
     */
    public final Rect srcRect;
    public final Rect dstRect;

    public BlurBgProcessor(int bgColor, int blurRadius, int sampleRate) {
        this.bgColor = bgColor;
        this.blurRadius = blurRadius;
        this.sampleRate = sampleRate;
        srcRect = new Rect(0, 0, 0, 0);
        dstRect = new Rect(0, 0, 0, 0);
    }

    // Draws a blurred copy of the source over the background color before handing it on.
    @Override
    public void process(Bitmap target, Bitmap original) {
        Bitmap processedBitmap = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(processedBitmap);
        srcRect.set(0, 0, original.getWidth(), original.getHeight());
        dstRect.set(0, 0, original.getWidth(), original.getHeight());
        // The fill comes first so that transparent pixels in the blurred copy show bgColor.
        canvas.drawColor(bgColor);
        Bitmap workingBitmap = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight());

        Bitmap blurredBitmap = NativeBlurProcess.blur(workingBitmap, blurRadius);
        // When the blur returns null, the output is the background color alone.
        if (blurredBitmap != null) {
            // The source rect is taken from the blurred bitmap's own size, so a result of a
            // different size is still stretched over the whole canvas.
            srcRect.set(0, 0, blurredBitmap.getWidth(), blurredBitmap.getHeight());
            dstRect.set(0, 0, original.getWidth(), original.getHeight());
            canvas.drawBitmap(blurredBitmap, srcRect, dstRect, null);
        }
        super.process(target, processedBitmap);
    }

    @Override
    public CacheKey getPostprocessorCacheKey() {
        return new SimpleCacheKey("PicScrollBgProcessor bgColor=" + bgColor + ",radius=" + blurRadius
                + ",sampling=" + sampleRate);
    }
}
