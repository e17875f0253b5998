/*
 * Checks that the salt passed to CryptHasher picks the crypt scheme by its prefix. With no salt
 * the result is a $6$ hash, $5$ and $1$ salts stay in the output, and a two-character salt gives a
 * 13-character result. A stored hash reused as the salt must give itself back for the same text
 * only.
 */
package crypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CryptHasherTest {

    @Test
    public void saltPrefixPicksAlgorithmAndStoredHashVerifies() {
        String sha512 = CryptHasher.hashText("secret");
        assertTrue(sha512.startsWith("$6$"));
        assertTrue(CryptHasher.hashTextWithSalt("secret", "$5$salty").startsWith("$5$salty$"));
        String md5 = CryptHasher.hashTextWithSalt("secret", "$1$abcdefgh");
        assertTrue(md5.startsWith("$1$abcdefgh$"));
        assertEquals(13, CryptHasher.hashTextWithSalt("secret", "ab").length());

        // a stored hash used as the salt gives the same hash for the right text only
        assertEquals(sha512, CryptHasher.hashTextWithSalt("secret", sha512));
        assertEquals(md5, CryptHasher.hashTextWithSalt("secret", md5));
        assertNotEquals(sha512, CryptHasher.hashTextWithSalt("Secret", sha512));
    }
}
