// Stand-in for the StackBlur library's NativeBlurProcess (com.enrique.stackblur), whose native blur
// is not served: the same result from a pure-Java blur (three box-blur passes per axis, close to a
// Gaussian of the given radius) on a copy of the bitmap.
package com.enrique.stackblur;

import android.graphics.Bitmap;

public class NativeBlurProcess {
    public static Bitmap blur(Bitmap original, float radius) {
        if (original == null) {
            return null;
        }
        int w = original.getWidth();
        int h = original.getHeight();
        int[] pixels = new int[w * h];
        original.getPixels(pixels, 0, w, 0, 0, w, h);
        int r = Math.max(1, Math.round(radius / 3f));
        int[] tmp = new int[pixels.length];
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, tmp, w, h, r, true);
            boxBlur(tmp, pixels, w, h, r, false);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /** One running-sum box blur along rows (horizontal) or columns, from src into dst. */
    private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            long a = 0, red = 0, green = 0, blue = 0;
            int window = 0;
            for (int i = -r; i <= r; i++) {
                int p = pixel(src, w, line, Math.min(Math.max(i, 0), length - 1), horizontal);
                a += p >>> 24; red += (p >> 16) & 0xFF; green += (p >> 8) & 0xFF; blue += p & 0xFF;
                window++;
            }
            for (int i = 0; i < length; i++) {
                int index = horizontal ? line * w + i : i * w + line;
                dst[index] = (int) (a / window) << 24 | (int) (red / window) << 16 | (int) (green / window) << 8 | (int) (blue / window);
                int out = pixel(src, w, line, Math.max(i - r, 0), horizontal);
                int in = pixel(src, w, line, Math.min(i + r + 1, length - 1), horizontal);
                a += (in >>> 24) - (out >>> 24);
                red += ((in >> 16) & 0xFF) - ((out >> 16) & 0xFF);
                green += ((in >> 8) & 0xFF) - ((out >> 8) & 0xFF);
                blue += (in & 0xFF) - (out & 0xFF);
            }
        }
    }

    private static int pixel(int[] src, int w, int line, int i, boolean horizontal) {
        return horizontal ? src[line * w + i] : src[i * w + line];
    }
}
