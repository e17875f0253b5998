package app.image2;

import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.facebook.imagepipeline.image.ImageInfo;

import imageloader.ImageLoadOptions;

import imagecallback.ImageLoadCallback;
import imagecallback.LoadCallback;

/**
 * 图片加载接口
 */
public interface ImageLoader<T extends ImageView> {

    /**
     * 加载网络图片
     *
     * @param imageView View
     * @param url       图片url
     * @param options   配置参数
     */
    void loadUrl(T imageView, String url, ImageLoadOptions options);

    /**
     * 加载网络图片并返回结果
     *
     * @param imageView            View
     * @param url                  图片url
     * @param imageLoadingListener 图片加载结果回调
     */
    void loadUrlWithCallback(T imageView, String url, LoadCallback<ImageInfo> imageLoadingListener);

    /**
     * 加载Resource
     *
     * @param imageView View
     * @param resId     资源id
     */
    void loadResource(T imageView, int resId);

    /**
     * 加载网络图片 + 配置参数 + listener
     *
     * @param simpleDraweeView     View
     * @param url                  图片url
     * @param fOptions             配置参数
     * @param imageLoadingListener 图片加载结果回调
     */
    void loadUrlWithListener(T simpleDraweeView, String url, ImageLoadOptions fOptions,
                             LoadCallback<ImageInfo> imageLoadingListener);

    /**
     * 获取图片
     *
     * @param url         图片url
     * @param imageLoader 获取图片结果回调
     */
    void fetchBitmap(String url, ImageLoadCallback<Bitmap> imageLoader);

    /**
     * 获取指定宽高的bitmap
     *
     * @param uri
     * @param width
     * @param height
     * @param onCallback
     */
    void loadThumbnail(String uri, int width, int height, ImageLoadCallback<Bitmap> onCallback);

    /**
     * 占位图接口
     *
     * @param simpleDraweeView SimpleDraweeView
     * @param url              图片url
     */
    void loadPlaceholder(T simpleDraweeView, String url);

    /**
     * 加载图片
     *
     * @param simpleDraweeView ImageView
     * @param uri              图片uri
     * @param options          加载参数
     * @param listener         加载回调
     */
    void loadUri(T simpleDraweeView, Uri uri, ImageLoadOptions options, LoadCallback<ImageInfo> listener);

    /**
     * 加载Resource
     *
     * @param simpleDraweeView ImageView
     * @param resId            资源id
     * @param fresLoadOption   配置
     */
    void loadResourceWithOptions(T simpleDraweeView, int resId, ImageLoadOptions fresLoadOption);

    /**
     * 使用图片URI, 获取指定宽高的bitmap
     *
     * @param uri      图片URI{@link Uri}
     * @param width    查询宽度
     * @param height   查询高度
     * @param callback 回调
     */
    void fetchBitmapFromUri(final Uri uri, final int width, final int height, final ImageLoadCallback<Bitmap> callback);
}
