/*
 * Shared constants for the image loading code. Each size multiplies ONE_MB as an int. For example,
 * DISK_CACHE_SIZE is 250 × 1,048,576 = 262,144,000 bytes. A size stays below Integer.MAX_VALUE
 * only up to 2047 MB, and anything larger overflows silently. The four defaults from
 * DEFAULT_FADE_ENABLED to DEFAULT_SCALE_TYPE are what ImageOptionsBuilder starts from, apart from
 * DEFAULT_CIRCLE's sibling flags set elsewhere. The SCHEME_ strings are URI scheme names without
 * the colon.
 */
package imageloader;

import android.graphics.Bitmap;

import com.facebook.drawee.drawable.ScalingUtils;

public class ImageConstants {
    /**
     * 1024 × 1024 = 1,048,576 bytes; every other size here is a whole multiple of it.
     */
    public static final int ONE_MB = 1024 * 1024;

    public static final int MAX_CACHE_COUNT = 200;

    public static final int DISK_CACHE_SIZE = 250 * ONE_MB; // 250MB

    public static final int MEMORY_CACHE_SIZE = 50 * ONE_MB; // 50MB

    public static final int SMALL_DISK_CACHE_SIZE = 25 * ONE_MB; // 25MB

    public static final int SMALL_CACHE_SIZE = 4 * ONE_MB; // 4MB

    public static final int MEDIUM_CACHE_SIZE = 32 * ONE_MB; // 32MB

    /**
     * Read by the ImageOptionsBuilder constructor together with DEFAULT_CACHE_ENABLED,
     * DEFAULT_CIRCLE and DEFAULT_SCALE_TYPE; changing one changes every builder's starting state.
     */
    public static final boolean DEFAULT_FADE_ENABLED = false;

    public static final boolean DEFAULT_CACHE_ENABLED = true;

    public static final boolean DEFAULT_CIRCLE = false;

    public static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    public static final ScalingUtils.ScaleType DEFAULT_SCALE_TYPE = ScalingUtils.ScaleType.CENTER;

    public static final String CACHE_DIR_NAME = "image_cache";


    public static final String SCHEME_HTTP = "http";
    public static final String SCHEME_HTTPS = "https";
    public static final String SCHEME_FILE = "file";
    public static final String SCHEME_CONTENT = "content";
    public static final String SCHEME_ASSET = "asset";
    public static final String SCHEME_RES = "res";
    public static final String SCHEME_DATA = "data";
}
