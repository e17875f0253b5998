/*
 * At class load, tries once to create the WebpTranscoderImpl class by reflection; on any failure
 * loaded stays false and getTranscoder returns null.
 */
package image;

public class WebpTranscoderLoader {
    public static boolean loaded = false;
    public static WebpTranscoder transcoder;

    static {
        try {
            transcoder = (WebpTranscoder) Class.forName("com.facebook.imagepipeline.nativecode.WebpTranscoderImpl").newInstance();
            loaded = true;
        } catch (Throwable unused) {
            loaded = false;
        }
    }

    public static WebpTranscoder getTranscoder() {
        return transcoder;
    }
}
