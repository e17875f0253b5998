package app.ui;

import android.text.InputFilter;
import android.text.Spanned;

/** Drops emoji and other symbols outside letters, digits, punctuation and spaces. */
public class SpecialCharFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        boolean changed = false;
        for (int i = start; i < end; ) {
            // codePointAt joins a surrogate pair into one code point, and the loop steps past both
            // chars.
            int cp = Character.codePointAt(source, i);
            int type = Character.getType(cp);
            boolean symbol = Character.isSupplementaryCodePoint(cp) || type == Character.OTHER_SYMBOL
                    || type == Character.SURROGATE || type == Character.PRIVATE_USE;
            if (symbol) {
                changed = true;
            } else {
                kept.appendCodePoint(cp);
            }
            i += Character.charCount(cp);
        }
        // Returning null makes the field accept the input unchanged, while a string replaces it;
        // for example "a😀b" becomes "ab".
        return changed ? kept.toString() : null;
    }
}
