package image;

import androidx.databinding.BindingAdapter;

import com.facebook.drawee.view.SimpleDraweeView;

import app.image.ImageLoader;
import imageloader.ImageLoadOptions;

/** Data-binding adapter: loads an image URL into a SimpleDraweeView with the given options. */
public class ImageBinding {
    @BindingAdapter({"imageUrl", "imageOptions"})
    public static void loadImage(SimpleDraweeView view, String url, ImageLoadOptions options) {
        ImageLoader.getLoader().loadUrl(view, url, options);
    }
}
