package app.image;

import com.facebook.drawee.view.SimpleDraweeView;

import app.image2.IImageLoader;
import imageimpl.ImageLoaderImpl;

public class ImageLoader {

    /**
     * Delegates to ImageLoaderImpl.getInstance() for Fresco drawee views.
     */
    public static IImageLoader<SimpleDraweeView> getLoader() {
        return ImageLoaderImpl.getInstance();
    }

}
