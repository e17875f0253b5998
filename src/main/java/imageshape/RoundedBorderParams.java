/*
 * Rounds the bitmap's corners in place and then strokes a border along the same rounded outline.
 * The cache key carries all three drawing settings, so one image styled two ways is cached as two
 * results.
 */
package imageshape;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.imagepipeline.request.BasePostprocessor;

/**
 * Post-processor (the image options' decodeOptions) that gives the bitmap rounded corners (radius in
 * px) and a border of the given width (px) and colour; a border colour of 0 draws none.
 */
public class RoundedBorderParams extends BasePostprocessor {
    public final int radius;
    public final float borderWidth;
    public final int borderColor;

    public RoundedBorderParams(int radius, float borderWidth, int borderColor, int unused) {
        this.radius = radius;
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
    }

    @Override
    public CacheKey getPostprocessorCacheKey() {
        // Any new setting that changes the drawing must be added to this key, or stale cached
        // results would be reused.
        return new SimpleCacheKey("RoundedBorder radius=" + radius + ",border=" + borderWidth + ",color=" + borderColor);
    }

    @Override
    public void process(Bitmap bitmap) {
        // Drawing straight onto the given bitmap requires it to be mutable; a Canvas on an
        // immutable bitmap throws.
        Canvas canvas = new Canvas(bitmap);
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_IN keeps bitmap pixels only where the mask is opaque, so the corners outside the
        // rounded rectangle become transparent.
        clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        Bitmap mask = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ALPHA_8);
        new Canvas(mask).drawRoundRect(rect, radius, radius, new Paint(Paint.ANTI_ALIAS_FLAG));
        canvas.drawBitmap(mask, 0, 0, clear);
        // The stroke is centred on the bitmap's edge, so half of it falls off-canvas. A width of 4
        // shows only 2 px of border.
        if (borderColor != 0 && borderWidth > 0) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(borderWidth);
            border.setColor(borderColor);
            canvas.drawRoundRect(rect, radius, radius, border);
        }
    }
}
