package crypt;

import java.nio.charset.StandardCharsets;

import org.apache.commons.codec.digest.Md5Crypt;
import org.apache.commons.codec.digest.Sha2Crypt;
import org.apache.commons.codec.digest.UnixCrypt;

/**
 * Hashes texts with crypt-style salts
 */

public class CryptHasher {

  /**
   * Hash bytes using a crypt salt that starts with a magic, or the
   * default style when no salt is given
   *
   * @param saltbytes the bytes to hash
   * @param text the salt, or null
   * @return hashed text with salt
   */

  public static String hashBytesWithSalt(byte[] saltbytes, String text) {
    // The first argument is the input that is hashed. The second is matched by prefix to choose
    // the algorithm. Null must be checked before any startsWith call.
    if (text == null) {
      return Sha2Crypt.sha512Crypt(saltbytes);
    }
    else if (text.startsWith("$6$")) {
      return Sha2Crypt.sha512Crypt(saltbytes, text);
    }
    else if (text.startsWith("$5$")) {
      return Sha2Crypt.sha256Crypt(saltbytes, text);
    }
    else if (text.startsWith("$1$")) {
      return Md5Crypt.md5Crypt(saltbytes, text);
    }

    // Any other value, including "", falls through to the legacy hash.
    return UnixCrypt.crypt(saltbytes, text);
  }

  /**
   * Hash a text using the default salt
   * 
   * @param text
   * @return hashed text
   */

  public static String hashText(String text) {
    return hashTextWithSalt(text, null);
  }

  /**
   * Hash a text using the given crypt salt
   * 
   * @param text
   * @param salt
   * @return hashed text with salt
   */

  public static String hashTextWithSalt(String text, String salt) {
    // UTF-8 is fixed so that non-ASCII text hashes the same regardless of the platform default
    // charset. A null text throws NullPointerException.
    return hashBytesWithSalt(text.getBytes(StandardCharsets.UTF_8), salt);
  }

  /**
   * Hash a set of bytes using the a default salt
   * 
   * @param b
   * @return hashed text with salt
   */

  public static String hashBytes(byte[] b) {
    return hashBytesWithSalt(b, null);
  }

}
