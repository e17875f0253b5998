/*
 * Loads images into Weex image views on the UI thread. A placeholder and error drawable are chosen
 * from the strategy's loadingImage, and corner radii come from the component. Remote URLs also get
 * an optional box blur and report success or failure to the strategy's image listener. They may
 * fetch the bitmap a second time on the NET executor, to show a big image directly or to pass its
 * dominant colours to the view's ICallBack. Absolute file and resource paths load without the
 * built options but still report to the listener.
 */
package com.mironor.weex.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import imageutil.UriUtil;

import com.taobao.weex.R;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;
import com.mironor.weex.component.KwWxImage;
import com.mironor.weex.utils.ImageMainColor;
import com.mironor.weex.utils.WxImageUtil;
import com.mironor.weex.view.KwWxImageView;

import app.ui.FileUtils2;


import java.util.HashMap;
import java.util.Map;


import imageloader.ImageLoadOptions;

import imagecallback.LoadCallback;


import thread.ThreadUtils;

import event.EventBus;

import app.image.ImageLoader;

public class TsWxFrescoImageAdapter implements IWXImgLoaderAdapter {
    private static final String TAG = "TsWxFrescoImageAdapter";
    /**
     * Holds CENTER_CROP scaling for every image; setImage sets the remaining options on this
     * shared builder before each build.
     */
    private ImageLoadOptions.ImageOptionsBuilder configBuilder;

    public TsWxFrescoImageAdapter() {
       configBuilder = new ImageLoadOptions.ImageOptionsBuilder()
               .setScaleType(ScalingUtils.ScaleType.CENTER_CROP);
    }

    /**
     * Sends "url" and, when ImageMainColor finds any colours, "rgb" as those colours joined by
     * commas; {255, 128, 0} becomes "255,128,0".
     */
    private void readResource(final String url, final Bitmap bitmap, final KwWxImageView.ICallBack iCallBack) {
        int[] dominantColor = ImageMainColor.dominantColor(bitmap);
        Map<String, Object> sendParams = new HashMap<>(2);
        sendParams.put("url", url);
        if (dominantColor != null && dominantColor.length > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < dominantColor.length; i++) {
                int color = dominantColor[i];
                sb.append(color);
                if (i != dominantColor.length - 1) {
                    sb.append(",");
                }
            }
            sendParams.put("rgb", sb.toString());
        }
        iCallBack.getSendParams(sendParams);
    }


    @Override
    public void setImage(final String url, final ImageView view, WXImageQuality quality, final WXImageStrategy strategy) {
        WXSDKManager.getInstance().postOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (view == null || view.getLayoutParams() == null) {
                    return;
                }
                if (TextUtils.isEmpty(url)) {
                    view.setImageBitmap(null);
                    return;
                }

                String temp = url;
                if(temp.startsWith("//")){
                    temp = "http:" + url;
                }

                // MATCH_PARENT and WRAP_CONTENT are negative, so only views with fixed positive
                // sizes are loaded.
                if (view.getLayoutParams().width <= 0 || view.getLayoutParams().height <= 0) {
                    return;
                }

                if (!(view instanceof KwWxImageView)) {
                    return;
                }
                KwWxImageView image = (KwWxImageView) view;
                ImageLoadOptions config;
                // isBig later drops the placeholder and error drawables and, when there is no
                // blur, makes the bitmap be fetched and set directly.
                boolean isBig = WxImageUtil.isBigImg(image);
                // Album is the default. loadingImage picks another drawable case-insensitively,
                // "nothing" selects 0 for none, and unknown values keep album.
                int error_image = R.drawable.wx_album;
                if (strategy != null && !TextUtils.isEmpty(strategy.loadingImage)) {
                    String loadingImage = strategy.loadingImage;
                    if (loadingImage.equalsIgnoreCase("banner")) {
                        error_image = R.drawable.wx_banner;
                    } else if (loadingImage.equalsIgnoreCase("album")) {
                        // default is album
                    } else if (loadingImage.equalsIgnoreCase("avatar")) {
                        error_image = R.drawable.wx_avatar;
                    } else if (loadingImage.equalsIgnoreCase("circle")) {
                        error_image = R.drawable.wx_circle;
                    } else if (loadingImage.equalsIgnoreCase("nothing")) {
                        error_image = 0;
                    }
                }
                // Both branches set error and placeholder explicitly so values from an earlier
                // call on the shared builder do not carry over. A 0 drawable or a big image gets
                // none.
                if (!isBig && error_image!=0) {
                    config = configBuilder
                            .setErrorImage(error_image, ScalingUtils.ScaleType.CENTER_INSIDE)
                            .setPlaceholderImage(error_image, ScalingUtils.ScaleType.CENTER_INSIDE)
                            .build();
                } else {
                    config = configBuilder
                            .setError(null)
                            .setPlaceholder(null)
                            .build();
                }
                KwWxImage component = image.getComponent();
                if (component != null) {
                    // Radius indexes 0 to 3 fill fromCornersRadii's top-left, top-right,
                    // bottom-right and bottom-left slots.
                    config.roundingParams = RoundingParams.fromCornersRadii(
                            component.getRadius(0),
                            component.getRadius(1),
                            component.getRadius(2),
                            component.getRadius(3));
                }
                if (temp.startsWith("http") || temp.startsWith("https")) {
                    // Blur is set or cleared on every remote load: blur 5 gives a box blur with
                    // radius 5, while 0 or less sets no postprocessor.
                    if (((KwWxImageView) view).blur > 0) {
                        config.postprocessor = new IterativeBoxBlurPostProcessor(((KwWxImageView) view).blur);
                    } else {
                        config.postprocessor = null;
                    }
                    // Listener callbacks report the URL as given, not the "http:"-prefixed form,
                    // with true for success and false for failure.
                    ImageLoader.getLoader().loadUrlWithListener(image, temp, config, new LoadCallback<ImageInfo>() {

                        @Override
                        public void onFailure(Throwable throwable) {
                            //---------------error回调
                            if (strategy != null && strategy.getImageListener() != null) {
                                strategy.getImageListener().onImageFinish(url, view, false, null);
                            }
                        }

                        @Override
                        public void onSuccess(ImageInfo imageInfo, Animatable animatable) {
                            //---------------成功回调
                            if (strategy != null && strategy.getImageListener() != null) {
                                strategy.getImageListener().onImageFinish(url, view, true, null);
                            }
                        }
                    });
                    // icb is read here, on the UI thread, so the background tasks use the callback
                    // set at the time of this call.
                    final KwWxImageView.ICallBack icb = image.icb;

                    // A big unblurred image is fetched again off the UI thread. Its bitmap first
                    // feeds the colour callback, then is set on the view through a posted task.
                    if (isBig && image.blur<=0) {
                        final String finalTemp = temp;
                        ThreadUtils.execute(ThreadUtils.ExecutorType.NET, new EventBus.Task() {
                            @Override
                            public void call() {
                                WxImageUtil.getBigBitmap(finalTemp, new WxImageUtil.GetBigBitmapListener() {
                                    @Override
                                    public void onSuccess(final Bitmap bitmap) {
                                        if (icb != null) {
                                            readResource(finalTemp, bitmap, icb);
                                        }
                                        //加载大图
                                        EventBus.getInstance().post(new EventBus.Task() {
                                            @Override
                                            public void call() {
                                                // An OutOfMemoryError while setting the bitmap falls
                                                // back to WxImageUtil.setBigBitmapToImg.
                                                try {
                                                    ((ImageView) view).setImageBitmap(bitmap);
                                                } catch (OutOfMemoryError e) {
                                                    WxImageUtil.setBigBitmapToImg(((ImageView) view), bitmap);
                                                }
                                            }
                                        });
                                    }
                                });
                            }
                        });
                    } else {
                        // For other remote images the bitmap is fetched only when a colour
                        // callback exists, and is used only to compute the colours.
                        if (icb != null) {
                            final String finalTemp1 = temp;
                            ThreadUtils.execute(ThreadUtils.ExecutorType.NET, new EventBus.Task() {
                                @Override
                                public void call() {
                                    WxImageUtil.getBigBitmap(finalTemp1, new WxImageUtil.GetBigBitmapListener() {
                                        @Override
                                        public void onSuccess(final Bitmap bitmap) {
                                            readResource(finalTemp1, bitmap, icb);
                                        }
                                    });
                                }
                            });
                        }
                    }
                } else if (FileUtils2.isAbsoluteFilePath(temp)) {
                    // config is not passed to file or resource loads; only the listener callbacks
                    // are.
                    ImageLoader.getLoader().loadUri(
                            image, UriUtil.fromFilePath(temp), null, new LoadCallback<ImageInfo>() {

                                @Override
                                public void onFailure(Throwable throwable) {
                                    //---------------error回调
                                    if (strategy != null && strategy.getImageListener() != null) {
                                        strategy.getImageListener().onImageFinish(url, view, false, null);
                                    }
                                }

                                @Override
                                public void onSuccess(ImageInfo imageInfo, Animatable animatable) {
                                    //---------------成功回调
                                    if (strategy != null && strategy.getImageListener() != null) {
                                        strategy.getImageListener().onImageFinish(url, view, true, null);
                                    }
                                }
                            });
                } else if (temp.length() > 1 && FileUtils2.isResourcePath(temp.substring(1, temp.length()))) {
                    // The first character is dropped before the resource check, so "/icon" is
                    // tested as "icon"; the length guard keeps one-character URLs out. A URL
                    // matching no branch loads nothing and calls no listener.
                    ImageLoader.getLoader().loadUri(
                            image, UriUtil.fromResourcePath(temp.substring(1, temp.length())), null, new LoadCallback<ImageInfo>() {

                                @Override
                                public void onFailure(Throwable throwable) {
                                    //---------------error回调
                                    if (strategy != null && strategy.getImageListener() != null) {
                                        strategy.getImageListener().onImageFinish(url, view, false, null);
                                    }
                                }

                                @Override
                                public void onSuccess(ImageInfo imageInfo, Animatable animatable) {
                                    //---------------成功回调
                                    if (strategy != null && strategy.getImageListener() != null) {
                                        strategy.getImageListener().onImageFinish(url, view, true, null);
                                    }
                                }
                            });
                }
            }
        }, 0);
    }
}
