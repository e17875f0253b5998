/*
 * Blurs a bitmap with a box blur over its ARGB pixel array. fastBlur copies the source and reads
 * its pixels, runs blur over rows and then over columns three times, and writes the pixels back
 * into the copy.
 */
package app.image3;

import android.graphics.Bitmap;

/** Bitmap helpers. */
public class BitmapUtil {
    /** A blurred copy: three box-blur passes of the given radius over rows, then columns. */
    public static Bitmap fastBlur(Bitmap source, int radius) {
        // The blur works on a mutable ARGB_8888 copy, so the source bitmap is never changed. A
        // radius below 1 returns this copy unblurred.
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            // Rows use len w, step 1 and stride w; columns use len h, step w and stride 1. One
            // routine therefore walks both directions.
            blur(pix, w, h, radius, 1, w);
            blur(pix, h, w, radius, w, 1);
        }
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** Box blur of `lines` lines of `len` pixels; step = distance between pixels, stride = between lines. */
    static void blur(int[] pix, int len, int lines, int r, int step, int stride) {
        // Each line is copied out first, so every average reads unblurred values and not pixels
        // already written in this pass.
        int[] line = new int[len];
        for (int l = 0; l < lines; l++) {
            int base = l * stride;
            for (int i = 0; i < len; i++) {
                line[i] = pix[base + i * step];
            }
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges. With r 2 and i 0 it covers k 0 to 2, so n is
                // 3 and edge pixels average fewer neighbours.
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int c = line[k];
                    a += c >>> 24;
                    red += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                // Each channel is averaged separately with integer division. Alpha is read with
                // >>> so that a high alpha byte is not sign-extended.
                pix[base + i * step] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
