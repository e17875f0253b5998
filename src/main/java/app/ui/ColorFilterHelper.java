package app.ui;

import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ColorFilterHelper {

    /**
     * Tints the ImageView and its background with a single color.
     * @param view ImageView
     * @param color color that replaces the RGB channels
     */
    public static void applyColorFilter(ImageView view, int color) {
        if (view == null) {
            return;
        }
        ColorMatrixColorFilter colorFilter = createColorFilter(color);
        view.setColorFilter(colorFilter);
        applyToDrawable(view.getBackground(), colorFilter);
    }

    /**
     * 创建颜色过滤器
     */
    public static ColorMatrixColorFilter createColorFilter(int color) {
        ColorMatrix colorMatrix = new ColorMatrix();
        // The 4x5 matrix is row-major. All scales are zero except alpha's, so source RGB is
        // discarded and each channel equals its offset. Color 0xFF336699 turns every pixel into
        // (51, 102, 153) with its own alpha, and the tint's alpha is never read.
        float[] matrix = new float[20];
        // RGB come only from the offsets, alpha is kept
        matrix[4] = Color.red(color);
        matrix[9] = Color.green(color);
        matrix[14] = Color.blue(color);
        matrix[18] = 1;

        colorMatrix.set(matrix);
        return new ColorMatrixColorFilter(colorMatrix);
    }

    /**
     * 应用到Drawable
     */
    public static void applyToDrawable(Drawable drawable, ColorMatrixColorFilter colorFilter) {
        if (drawable == null || colorFilter == null) {
            return;
        }
        // mutate keeps the filter off other drawables that share this one's constant state.
        drawable.mutate().setColorFilter(colorFilter);
    }

    public static final int MODE_FIRST = 10;
    public static final int MODE_SECOND = 11;
}
