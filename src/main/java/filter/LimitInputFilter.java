/*
 * Caps the text by its TextLengthUtils weighted length. An insertion is trimmed to whatever still
 * fits, and the message is toasted when anything is cut.
 */
package filter;

import android.text.InputFilter;
import android.text.Spanned;

import app.toast.ToastUtils;
import ui.TextLengthUtils;

/**
 * Keeps the text within a weighted length (TextLengthUtils: CJK 1, ASCII 0.5); input past it is
 * cut and the message is shown.
 */
public class LimitInputFilter implements InputFilter {

    private final float maxLength;
    private final String message;

    public LimitInputFilter(float maxLength, String message) {
        this.maxLength = maxLength;
        this.message = message;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The kept text is dest without the span being replaced, so typing over a selection frees
        // that selection's length first.
        String kept = dest.subSequence(0, dstart).toString() + dest.subSequence(dend, dest.length());
        float room = maxLength - TextLengthUtils.getLength(kept);
        CharSequence input = source.subSequence(start, end);
        if (TextLengthUtils.getLength(input) <= room) {
            // Returning null tells the framework to accept the input unchanged.
            return null;
        }
        int keep = 0;
        // Grows the kept prefix one character at a time. With room 1 and input "abc" at 0.5 each,
        // keep stops at 2 and "ab" is returned.
        while (keep < input.length() && TextLengthUtils.getLength(input.subSequence(0, keep + 1)) <= room) {
            keep++;
        }
        if (message != null && !message.isEmpty()) {
            ToastUtils.postTextToast(message);
        }
        return input.subSequence(0, keep);
    }
}
