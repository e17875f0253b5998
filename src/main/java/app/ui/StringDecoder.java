package app.ui;

import java.io.UnsupportedEncodingException;

/**
 * Decodes bytes in a named charset.
 */
public class StringDecoder {
    public String decode(byte[] data, String charsetName) throws UnsupportedEncodingException {
        return new String(data, charsetName);
    }
}
