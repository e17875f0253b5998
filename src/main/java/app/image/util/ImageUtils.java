package app.image.util;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import imageloader.ImageViewSize;

/**
 * Image url and view-size helpers.
 */
public class ImageUtils {

    /** The url as a Uri; a protocol-relative "//host/x" gets http. */
    public static Uri parseUri(String url) {
        if (TextUtils.isEmpty(url)) {
            return Uri.EMPTY;
        }
        return Uri.parse(url.startsWith("//") ? "http:" + url : url);
    }

    /** The view's size: laid out size, else its layout params. */
    public static ImageViewSize getViewSize(View view) {
        int w = view.getWidth();
        int h = view.getHeight();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (w <= 0 && params != null) {
            w = params.width;
        }
        if (h <= 0 && params != null) {
            h = params.height;
        }
        ImageViewSize size = new ImageViewSize();
        size.width = w;
        size.height = h;
        return size;
    }
}
