/*
 * Convenience wrappers that build image loads and hand them to the ImageManager singleton, which
 * ignores them until a loader has been installed with init.
 */
package app.image3;

import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.request.RequestOptions;
import com.example.basemodule.R;

import image.glide.RoundedCornersTransform;

public class ImageLoadHelper {

    /**
     * The same drawable serves as placeholder and error image. radius goes through targetWidthDp,
     * which converts dp to pixels and ends up as the request's radius: radius 8 on a density-2.0
     * screen gives 16, so hasRadius() is true.
     */
    public static void loadImage(String albumPic, ImageView ivBgViewSmall, @DrawableRes int errorImage, int radius) {
        ImageRequest request = new ImageRequest.Builder(ivBgViewSmall, albumPic)
                .targetWidthDp(radius)
                .placeholder(errorImage)
                .error(errorImage)
                .build();
        ImageManager.getInstance().submit(request);
    }

    /**
     * The result arrives through callback; ImageManager supplies its stored application context.
     */
    public static void loadAlbum(String albumPic, int errorImage, LoadCallback callback) {
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .transform(new RoundedCornersTransform(errorImage));
        ImageManager.getInstance().loadWithRequest(albumPic, options, callback);
    }


    /**
     * Same as loadImage with the default album drawable.
     */
    public static void loadDefaultAlbum(String albumPic, ImageView ivBgViewSmall, int radius) {
        loadImage(albumPic, ivBgViewSmall, R.drawable.icon_default_album,radius);
    }

}
