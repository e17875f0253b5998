/*
 * Image-pipeline postprocessor that builds a card background from the decoded bitmap. It draws a
 * faded blur of the image onto a blank ARGB canvas, then overlays a wave-ring drawable at the top
 * right of the region that stays visible once the bitmap is cropped to fill a viewWidth by
 * viewHeight view. computeOffsets supplies the cropped margins, and the cache key encodes all
 * three constructor values.
 */
package app.index.square;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.enrique.stackblur.NativeBlurProcess;
import com.syrinor.indexpage.R;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.imagepipeline.request.BasePostprocessor;
import app.support.AppHolder;

public class SquareBgProcessor extends BasePostprocessor {
    public int blurRadius;
    public float viewWidth;
    public float viewHeight;
    /**
     * Both draws in process reuse these; each draw sets them again first.
     */
    public final Rect srcRect;
    public final Rect dstRect;

    public SquareBgProcessor(int blurRadius, float viewWidth, float viewHeight) {
        this.blurRadius = blurRadius;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.srcRect = new Rect(0, 0, 0, 0);
        this.dstRect = new Rect(0, 0, 0, 0);
    }

    @Override
    public void process(Bitmap parsedBitmap, Bitmap resultBitmap) {
        Bitmap combinedBitmap = Bitmap.createBitmap(resultBitmap.getWidth(), resultBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(combinedBitmap);

        // blur base
        Bitmap bitmap = NativeBlurProcess.blur(Bitmap.createBitmap(resultBitmap, 0, 0, resultBitmap.getWidth(), resultBitmap.getHeight()), this.blurRadius);
        // The blur works on a copy of resultBitmap. If it returns null, the faded layer is skipped
        // and only the ring is drawn.
        if (bitmap != null) {
            srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            dstRect.set(0, 0, resultBitmap.getWidth(), resultBitmap.getHeight());
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            // An alpha of 64 out of 255 draws the blur at about a quarter of full opacity.
            paint.setAlpha(64);
            canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
        }

        // wave ring background, anchored to the top right of the visible area
        Bitmap circleBitmap = BitmapFactory.decodeResource(AppHolder.getAppContext().getResources(), R.drawable.syrinor_index_square_circler_wave_bg);
        int[] offset = new int[2];
        computeOffsets(resultBitmap, offset);
        srcRect.set(0, 0, circleBitmap.getWidth(), circleBitmap.getHeight());
        // Shifting left by offset[0] and down by offset[1] keeps the ring's corner inside the part
        // that stays visible after cropping, rather than at the bitmap's own corner.
        dstRect.set(resultBitmap.getWidth() - circleBitmap.getWidth() - offset[0], offset[1], resultBitmap.getWidth() - offset[0], offset[1] + circleBitmap.getHeight());
        Paint paint2 = new Paint();
        paint2.setAntiAlias(true);
        canvas.drawBitmap(circleBitmap, srcRect, dstRect, paint2);
        // The composed bitmap, not resultBitmap, goes to the base class as the second argument,
        // with parsedBitmap as the first.
        super.process(parsedBitmap, combinedBitmap);
    }

    // Offsets in bitmap pixels of the part of the bitmap that is cut off when it fills the view.
    public final void computeOffsets(Bitmap bitmap, int[] offset) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        float scaleWidth = bitmapWidth / this.viewWidth;
        float scaleHeight = bitmapHeight / this.viewHeight;
        // The larger ratio shows which side overflows. For a 1000x500 bitmap in a 400x400 view,
        // scaleWidth 2.5 beats scaleHeight 1.25, so the bitmap scales to 800 wide. That cuts 200
        // view pixels from each side, and offset[0] is 200 × 1.25 = 250 bitmap pixels.
        if (scaleWidth >= scaleHeight) {
            float scaledWidth = (bitmapWidth * this.viewHeight) / bitmapHeight;
            offset[0] = (int) (((scaledWidth - this.viewWidth) / 2.0f) * scaleHeight);
            offset[1] = 0;
            return;
        }
        offset[0] = 0;
        float scaledHeight = (bitmapHeight * this.viewWidth) / bitmapWidth;
        offset[1] = (int) (((scaledHeight - this.viewHeight) / 2.0f) * scaleWidth);
    }

    @Override
    public CacheKey getPostprocessorCacheKey() {
        return new SimpleCacheKey("SquareBgProcessor radius=" + this.blurRadius + " viewW=" + this.viewWidth + " viewH=" + this.viewHeight);
    }
}
