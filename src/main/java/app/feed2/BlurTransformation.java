package app.feed2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.enrique.stackblur.NativeBlurProcess;

import m2.d_2;
import m2.j_2;

import w3.e_2;

/**
 * 将图片自 cropRatio 高度以下的区域模糊后覆盖绘制
 */
public class BlurTransformation extends j4.a_2 {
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

    /**
     * Copies the source, then covers rows from offsetY down with a blurred, scaled crop. For a
     * 400x1000 source with cropRatio 0.6, cropX 0 and scale 0.25, offsetY is 600 and a 100x100
     * blur fills 0,600 to 400,1000.
     */
    @Override
    public w2.a_2<Bitmap> a(Bitmap source, e_2 bitmapPool) {
        w2.a_2<Bitmap> bitmapRef = bitmapPool.A(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapRef.g());
        srcRect.set(0, 0, bitmapRef.g().getWidth(), bitmapRef.g().getHeight());
        dstRect.set(0, 0, bitmapRef.g().getWidth(), bitmapRef.g().getHeight());
        canvas.drawBitmap(source, srcRect, dstRect, null);

        // A cropRatio of 1 or more leaves no rows to crop.
        int offsetY = (int) (source.getHeight() * cropRatio);

        Matrix mtx = new Matrix();
        mtx.preScale(scale, scale);
        w2.a_2<Bitmap> cropBlurSrc = bitmapPool.m(source, cropX, offsetY, source.getWidth() - cropX, source.getHeight() - offsetY, mtx, true);
        Bitmap blurSrc = NativeBlurProcess.blur(cropBlurSrc.g(), radius);
        // Without a blur result, the plain copy is returned.
        if (blurSrc != null) {
            // Trims 5 pixels from each side of the blurred image before stretching it to full
            // width.
            srcRect.set(5, 0, blurSrc.getWidth() - 5, blurSrc.getHeight());
            dstRect.set(0, offsetY, bitmapRef.g().getWidth(), bitmapRef.g().getHeight());
            canvas.drawBitmap(blurSrc, srcRect, dstRect, null);
        }

        try {
            return w2.a_2.d(bitmapRef);
        } finally {
            w2.a_2.f(bitmapRef);
            w2.a_2.f(cropBlurSrc);
        }
    }

    @Override
    public d_2 b() {
        return new j_2("picBig");
    }

}
