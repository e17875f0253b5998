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

    /** The colour a string names ("#RRGGBB", "#AARRGGBB", ...), or def when it names none. */
    public static int parseColor(String color, int def) {
        try {
            return Color.parseColor(color);
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** The colour without transparency. */
    public static int toOpaque(int color) {
        return color | 0xFF000000;
    }

    /** A darker, opaque shade of the colour, for a page background behind white text. */
    public static int toBackgroundColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] = Math.min(hsv[2], 0.45f);
        return Color.HSVToColor(hsv);
    }

    /** The colour with its alpha set to the given fraction (0..1) of opaque. */
    public static int withAlpha(int color, float alpha) {
        int a = Math.round(Math.max(0f, Math.min(1f, alpha)) * 255);
        return (color & 0x00FFFFFF) | (a << 24);
    }
}
