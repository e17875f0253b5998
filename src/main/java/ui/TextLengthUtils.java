package ui;

/**
 * Text length as the input limits count it: a half-width (ASCII) character counts 0.5, any other
 * character 1.
 */
public class TextLengthUtils {

    public static float getLength(CharSequence text) {
        if (text == null) {
            return 0;
        }
        float length = 0;
        for (int i = 0; i < text.length(); i++) {
            length += text.charAt(i) < 128 ? 0.5f : 1f;
        }
        return length;
    }
}
