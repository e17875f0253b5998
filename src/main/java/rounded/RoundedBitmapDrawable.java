/*
 * Paints a bitmap as a filled rounded rectangle, using it as a clamped shader on an anti-aliased
 * paint. Each bounds change stores the new bounds and rebuilds the shader matrix so the whole
 * bitmap is stretched to fill them. draw then paints drawBounds with the current corner radius,
 * switching to half the width once setCircular has been called. Until bounds are set, drawBounds
 * is empty and nothing visible is drawn.
 */
package rounded;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * @brief 圆角Drawable
 */
public class RoundedBitmapDrawable extends Drawable {
    public final int bitmapWidth;

    public final int bitmapHeight;

    public final RectF bounds = new RectF();
    public final RectF drawBounds = new RectF();
    public final RectF srcBounds = new RectF();
    public final RectF dstBounds = new RectF();

    public final BitmapShader shader;

    public final Paint paint;

    public final Matrix shaderMatrix = new Matrix();

    public boolean circular; //是否设置圆形

    public float cornerRadius = 0.0F; //圆角半径

    public RoundedBitmapDrawable(Bitmap bitmap) {
        this.bitmapWidth = bitmap.getWidth();
        this.bitmapHeight = bitmap.getHeight();

        this.srcBounds.set(0.0F, 0.0F, (float) this.bitmapWidth, (float) this.bitmapHeight);

        this.shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        this.shader.setLocalMatrix(this.shaderMatrix);

        this.paint = new Paint();
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setAntiAlias(true);
        this.paint.setShader(this.shader);
    }

    public final void updateShaderMatrix() {
        dstBounds.set(this.bounds);
        this.shaderMatrix.set(null);

        // FILL scales each axis on its own, so the aspect ratio is not kept: a 200x100 bitmap in
        // 50x50 bounds is scaled by 0.25 horizontally and 0.5 vertically.
        this.shaderMatrix.setRectToRect(this.srcBounds, this.dstBounds, Matrix.ScaleToFit.FILL);
        drawBounds.set(this.dstBounds);

        // Applied again so the shader picks up the rebuilt matrix.
        this.shader.setLocalMatrix(this.shaderMatrix);
    }

    @Override
    public void draw(Canvas canvas) {
        if (this.circular) {
            // Circular mode overwrites cornerRadius on every draw using only the width, for
            // example 80 for bounds 160 wide. While circular is true, a radius set with
            // setCornerRadius has no effect.
            this.cornerRadius = this.drawBounds.width() / 2.0F;
        }
        canvas.drawRoundRect(this.drawBounds, this.cornerRadius, this.cornerRadius, this.paint);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the rounded corners leave transparent pixels.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        this.bounds.set(bounds);
        updateShaderMatrix();
    }

    @Override
    public void setAlpha(int alpha) {
        this.paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        this.paint.setColorFilter(cf);
        invalidateSelf();
    }

    public static RoundedBitmapDrawable create(Bitmap bitmap) {
        // Returns null for a null bitmap instead of throwing, whereas the constructor reads the
        // bitmap's size straight away.
        return (bitmap != null) ? new RoundedBitmapDrawable(bitmap) : null;
    }

    /**
     * 设置为圆形
     */
    public void setCircular() {
        this.circular = true;
    }

    /**
     * 设置圆角半径
     *
     * @param cornerRadius 半径
     */
    public RoundedBitmapDrawable setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        return this;
    }
}
