package util;

/**
 * Byte helpers.
 */
public class ByteUtils {
    /** Reads four bytes as an int, big-endian or little-endian. */
    public static int toInt(byte[] b, boolean bigEndian) {
        if (bigEndian) {
            return (b[0] & 0xff) << 24 | (b[1] & 0xff) << 16 | (b[2] & 0xff) << 8 | (b[3] & 0xff);
        }
        return (b[3] & 0xff) << 24 | (b[2] & 0xff) << 16 | (b[1] & 0xff) << 8 | (b[0] & 0xff);
    }
}
