package crypt;

import java.security.SecureRandom;
import java.util.Random;

/**
 * Crypt::Base64
 */

public class CryptBase64 {


	/**
	 * 64 characters, so each one encodes six bits, in the order crypt uses.
	 */
	public static final String ALPHABET = "./0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
  public static final char[] ALPHABET_CHARS = ALPHABET.toCharArray();
    
	/**
   * random string by length from the salt alphabet.
   */

	public static String randomString(int len, Random rand) {
	    StringBuilder buf = new StringBuilder(len);
	    
	    for(int i=1; i<=len; i++)
	      buf.append( ALPHABET.charAt(rand.nextInt(64)) );
	    
	    return buf.toString();
	}
	
	  /**
	   * Encode the a chunk into the StringBuilder; up to 3 octets 
	   * can be encoded into the StringBuilder.  n is the number of characters written.
	   */  
	  public static void encodeChunk( byte b1, byte b2, byte b3, int n, StringBuilder buf ) {
	    
	    int tmp = 0;
	        
	    // The masks drop the sign extension of negative bytes, leaving b1, b2 and b3 as the high,
	    // middle and low octets of a 24-bit value.
	    tmp = (b2 << 8) & 0x0000FFFF;
	    tmp |= (b1 << 16) & 0x00FFFFFF;
	    tmp |= b3 & 0xFF;
	    
	    // Characters are emitted low six bits first, and four characters cover all 24 bits. For
	    // example, with only b3 = 0x3F and n = 1, index 63 appends 'z'.
	    while (n-- > 0) {
	      
	      buf.append( ALPHABET_CHARS[ tmp & 0x3F ] );
	      tmp = tmp >> 6;
	    } 
	  }  

    /**
     * random string by length from a new SecureRandom.
     */

		  public static String secureRandomString(int len) {
			    // A new SecureRandom is created on every call.
			    return randomString(len,new SecureRandom() );
		  }

}
