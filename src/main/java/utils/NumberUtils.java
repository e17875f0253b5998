package utils;

/**
 * Number parsing that falls back to 0.
 */
public class NumberUtils {
    public static long toLong(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0L;
        }
    }
}
