/*
 * Contract for a WebP transcoder: a check on whether an encoded image can be handled, plus
 * stream-to-stream conversion, one form taking an extra int argument.
 */
package image;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.facebook.imagepipeline.image.EncodedImage;

public interface WebpTranscoder {
    boolean canTranscode(EncodedImage encodedImage);

    void transcode(InputStream inputStream, OutputStream outputStream) throws IOException;

    void transcodeWithQuality(InputStream inputStream, OutputStream outputStream, int i) throws IOException;
}
