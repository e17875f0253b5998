/*
 * Hashes a string's platform-default-charset bytes with MD5 and renders the 16-byte digest as a
 * base-36 string.
 */
package upload;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 计算 MD5 摘要，并用36进制表示.
 */
public class Md5Util2 {
    public static final String ALGORITHM = "MD5";

    public static final int RADIX = 36;

    public static String md5Base36(String s) {
        // BigInteger reads the digest as signed two's complement, so abs removes any minus sign
        // before the base-36 text is built.
        final byte[] raw = md5(s.getBytes());
        return new BigInteger(raw).abs().toString(RADIX);
    }

    public static byte[] md5(byte[] source) {
        byte[] byte_array = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance(ALGORITHM);
            md5.update(source);
            byte_array = md5.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return byte_array;
    }
}
