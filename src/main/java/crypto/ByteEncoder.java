package crypto;

import java.nio.charset.StandardCharsets;

/**
 * Symmetric byte cipher for request parameters: each byte is XORed with the key, repeated.
 * Applying it twice with the same key gives the input back.
 */
public class ByteEncoder {

    public static final byte[] KEY = "tmpodcast-param".getBytes(StandardCharsets.UTF_8);

    public static byte[] encrypt(byte[] data, byte[] key) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ key[i % key.length]);
        }
        return out;
    }

    public static byte[] decrypt(byte[] data, byte[] key) {
        return encrypt(data, key);
    }
}
