package imageimpl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import app.image2.ImageLoader;
import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;

import config.ServerConfig;
import imagecallback.ImageLoadCallback;
import imagecallback.LoadCallback;
import imageloader.ImageLoadOptions;

/**
 * The Fresco image loader behind app.image.ImageLoader.getLoader(): applies the display presets
 * (placeholder, error, fade, scale type, rounding, aspect ratio) to a drawee view and loads the
 * image; also fetches decoded bitmaps. Backend hosts go through ServerConfig.rewrite.
 */
public class ImageLoaderImpl implements ImageLoader<SimpleDraweeView> {
    private static final ImageLoaderImpl INSTANCE = new ImageLoaderImpl();

    public static ImageLoaderImpl getInstance() {
        return INSTANCE;
    }

    /** Starts Fresco once, Java-only (no native decoder or memory). */
    public void init(Context context) {
        if (Fresco.hasBeenInitialized()) {
            return;
        }
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(context)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setDownsampleEnabled(true)
                .experiment().setNativeCodeDisabled(true)
                .build();
        Fresco.initialize(context, config, null, false);
    }

    static Uri toUri(String url) {
        return TextUtils.isEmpty(url) ? Uri.EMPTY : Uri.parse(ServerConfig.rewrite(url));
    }

    void applyOptions(SimpleDraweeView view, ImageLoadOptions options) {
        if (options == null) {
            return;
        }
        GenericDraweeHierarchy h = view.getHierarchy();
        if (options.placeholder != null) {
            h.setPlaceholderImage(options.placeholder);
        }
        if (options.errorDrawable != null) {
            h.setFailureImage(options.errorDrawable);
        }
        if (options.fallbackDrawable != null) {
            h.setRetryImage(options.fallbackDrawable);
        }
        if (options.loadingDrawable != null) {
            h.setProgressBarImage(options.loadingDrawable);
        }
        if (options.pressedDrawable != null) {
            StateListDrawable pressed = new StateListDrawable();
            pressed.addState(new int[]{android.R.attr.state_pressed}, options.pressedDrawable);
            h.setOverlayImage(pressed);
        }
        h.setFadeDuration(options.fadeEnabled ? options.fadeDuration : 0);
        if (options.scaleType != null) {
            h.setActualImageScaleType(options.scaleType);
        }
        if (options.roundingParams != null) {
            h.setRoundingParams(options.roundingParams);
        } else if (options.circle) {
            h.setRoundingParams(RoundingParams.asCircle());
        }
        if (options.aspectRatio > 0) {
            view.setAspectRatio(options.aspectRatio);
        }
    }

    void load(SimpleDraweeView view, Uri uri, ImageLoadOptions options, LoadCallback<ImageInfo> listener) {
        applyOptions(view, options);
        ImageRequestBuilder request = ImageRequestBuilder.newBuilderWithSource(uri);
        if (options != null && options.decodeOptions != null) {
            request.setPostprocessor(options.decodeOptions);
        }
        if (options != null && options.postprocessor != null) {
            request.setPostprocessor(options.postprocessor);
        }
        if (options != null && !options.cacheEnabled) {
            request.disableDiskCache();
        }
        view.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(request.build())
                .setOldController(view.getController())
                .setControllerListener(listener == null ? null : new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        listener.onSuccess(imageInfo, animatable);
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        listener.onFailure(throwable);
                    }
                })
                .build());
    }

    @Override
    public void loadUrl(SimpleDraweeView imageView, String url, ImageLoadOptions options) {
        load(imageView, toUri(url), options, null);
    }

    @Override
    public void loadUrlWithCallback(SimpleDraweeView imageView, String url, LoadCallback<ImageInfo> listener) {
        load(imageView, toUri(url), null, listener);
    }

    @Override
    public void loadResource(SimpleDraweeView imageView, int resId) {
        imageView.setActualImageResource(resId);
    }

    @Override
    public void loadUrlWithListener(SimpleDraweeView view, String url, ImageLoadOptions options,
                                    LoadCallback<ImageInfo> listener) {
        load(view, toUri(url), options, listener);
    }

    @Override
    public void fetchBitmap(String url, ImageLoadCallback<Bitmap> callback) {
        fetch(ImageRequest.fromUri(toUri(url)), callback);
    }

    @Override
    public void loadThumbnail(String uri, int width, int height, ImageLoadCallback<Bitmap> callback) {
        fetchBitmapFromUri(toUri(uri), width, height, callback);
    }

    /** Loads the url with the default presets (album placeholder and error image). */
    @Override
    public void loadPlaceholder(SimpleDraweeView view, String url) {
        loadUrl(view, url, new ImageLoadOptions.ImageOptionsBuilder().build());
    }

    @Override
    public void loadUri(SimpleDraweeView view, Uri uri, ImageLoadOptions options, LoadCallback<ImageInfo> listener) {
        load(view, uri, options, listener);
    }

    @Override
    public void loadResourceWithOptions(SimpleDraweeView view, int resId, ImageLoadOptions options) {
        applyOptions(view, options);
        view.setActualImageResource(resId);
    }

    @Override
    public void fetchBitmapFromUri(Uri uri, int width, int height, ImageLoadCallback<Bitmap> callback) {
        fetch(ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(width > 0 && height > 0 ? new ResizeOptions(width, height) : null).build(), callback);
    }

    void fetch(ImageRequest request, ImageLoadCallback<Bitmap> callback) {
        DataSource<CloseableReference<CloseableImage>> source =
                Fresco.getImagePipeline().fetchDecodedImage(request, null);
        source.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                if (callback != null) {
                    if (bitmap != null) {
                        callback.onSuccess(bitmap.copy(bitmap.getConfig(), false));
                    } else {
                        callback.onFailure(new IllegalStateException("no bitmap"));
                    }
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                if (callback != null) {
                    callback.onFailure(dataSource.getFailureCause());
                }
            }

            @Override
            public void onProgressUpdate(DataSource<CloseableReference<CloseableImage>> dataSource) {
                if (callback != null) {
                    callback.onProgress(dataSource.getProgress());
                }
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    /** The disk-cached file of an image already fetched, or null. */
    public File getCachedFile(Uri uri) {
        try {
            BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache()
                    .getResource(DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(uri), null));
            return resource instanceof FileBinaryResource ? ((FileBinaryResource) resource).getFile() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    public String getCachedPath(Uri uri) {
        File file = getCachedFile(uri);
        return file == null ? null : file.getAbsolutePath();
    }
}
