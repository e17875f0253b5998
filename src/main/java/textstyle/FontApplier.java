/*
 * Switches an EditText's typeface between one for typed text and one for the hint, choosing by
 * whether the text is empty. apply() sets the right face at once and then adds a TextWatcher that
 * makes the choice again after each edit.
 */
package textstyle;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/** Shows the input's text in one typeface and its hint (empty input) in another. */
public class FontApplier {

    private final EditText editText;

    public FontApplier(EditText editText) {
        this.editText = editText;
    }

    /** hintTypeface null = the default typeface. */
    public void apply(Typeface textTypeface, Typeface hintTypeface) {
        final Typeface hint = hintTypeface == null ? Typeface.DEFAULT : hintTypeface;
        // Sets the face for the current content now, since the watcher runs only on later edits.
        editText.setTypeface(editText.length() == 0 ? hint : textTypeface);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Deleting the last character brings back the hint face, and typing one character
                // switches to the text face.
                editText.setTypeface(s.length() == 0 ? hint : textTypeface);
            }
        });
    }
}
