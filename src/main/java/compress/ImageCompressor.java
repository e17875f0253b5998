package compress;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Shrinks images for share thumbnails.
 */
public class ImageCompressor {

    /** The bitmap scaled so its longer side is at most maxSide pixels. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxSide) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (Math.max(w, h) <= maxSide) {
            return bitmap;
        }
        float scale = maxSide * 1f / Math.max(w, h);
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)), true);
    }

    /** JPEG bytes at the highest quality that fits maxBytes (quality 10 when none does). */
    public static byte[] compressToBytes(Bitmap bitmap, int maxBytes) {
        byte[] bytes = new byte[0];
        for (int quality = 90; quality >= 10; quality -= 10) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            bytes = out.toByteArray();
            if (bytes.length <= maxBytes) {
                break;
            }
        }
        return bytes;
    }
}
