package app.ui;

import android.graphics.Color;

/** Colour helpers. */
public final class ColorUtils {

    private ColorUtils() {
    }

    /** The colour with at least 60 % saturation and 70 % brightness, opaque (readable on a cover). */
    public static int adjustColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[1] = Math.max(hsv[1], 0.6f);
        hsv[2] = Math.max(hsv[2], 0.7f);
        return Color.HSVToColor(hsv);
    }
}
