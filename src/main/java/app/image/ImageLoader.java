/*
 * Gives app code the shared image loader for drawee views by delegating to the implementation's
 * singleton.
 */
package app.image;

import com.facebook.drawee.view.SimpleDraweeView;

import imageimpl.ImageLoaderImpl;

public class ImageLoader {

    public static app.image2.ImageLoader<SimpleDraweeView> getLoader() {
        return ImageLoaderImpl.getInstance();
    }

}
