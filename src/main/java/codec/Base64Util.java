package codec;

import android.util.Base64;

/**
 * Base64 over android.util.Base64, without line breaks.
 */
public class Base64Util {

    /** Encodes the first len bytes of data. */
    public static byte[] encode(byte[] data, int len) {
        return Base64.encode(data, 0, len, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
