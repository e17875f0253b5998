package app.ui;

import android.graphics.Typeface;

/** The app's number fonts (code and phone inputs, DIN text views); the platform's sans-serif stands in. */
public final class FontManager {

    private static final FontManager INSTANCE = new FontManager();

    public static FontManager getInstance() {
        return INSTANCE;
    }

    public Typeface getTypeface() {
        return Typeface.DEFAULT_BOLD;
    }

    public Typeface getBoldTypeface() {
        return Typeface.DEFAULT_BOLD;
    }

    public Typeface getRegularTypeface() {
        return Typeface.DEFAULT;
    }
}
