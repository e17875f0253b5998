package app.ui;

import android.graphics.Typeface;

/** The number font of the app (code and phone inputs). */
public final class FontManager {

    private static final FontManager INSTANCE = new FontManager();

    public static FontManager getInstance() {
        return INSTANCE;
    }

    public Typeface getTypeface() {
        return Typeface.DEFAULT_BOLD;
    }
}
