/*
 * Loads images into Weex image views through the app ImageLoader, with all work posted to the UI
 * thread. A protocol-relative URL gets "http:" in front. Views that are not KwWxImageView, or that
 * lack a positive width and height, are skipped. Remote URLs are then loaded with one shared
 * options object that carries the component's corner radii. Absolute file paths and resource paths
 * load as URIs without that object.
 */
package com.mironor.weex.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.taobao.weex.WXSDKManager;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;
import com.mironor.weex.component.KwWxImage;
import com.mironor.weex.view.KwWxImageView;

import app.ui.FileUtils2;

import com.facebook.drawee.generic.RoundingParams;

import app.image.ImageLoader;

import imageloader.ImageLoadOptions;

import imageutil.UriUtil;

public class KwWxFrescoImageAdapter implements IWXImgLoaderAdapter {
    /**
     * Built once and reused by every call. setImage overwrites its roundingParams, and leaves them
     * as they were when the view has no component.
     */
    private ImageLoadOptions config;

    public KwWxFrescoImageAdapter() {
        config = new ImageLoadOptions.ImageOptionsBuilder()
                .build();
    }

    @Override
    public void setImage(final String url, final ImageView view, WXImageQuality quality, WXImageStrategy strategy) {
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
                if (temp.startsWith("//")) {
                    temp = "http:" + url;
                }

                // MATCH_PARENT (-1) and WRAP_CONTENT (-2) also fail this test, so only views with
                // fixed positive pixel sizes receive an image.
                if (view.getLayoutParams().width <= 0 || view.getLayoutParams().height <= 0) {
                    return;
                }

                if (!(view instanceof KwWxImageView)) {
                    return;
                }
                KwWxImageView image = (KwWxImageView) view;
                KwWxImage component = image.getComponent();
                if (component != null) {
                    // Radius indexes 0 to 3 fill fromCornersRadii's top-left, top-right,
                    // bottom-right and bottom-left slots, in that order.
                    config.roundingParams = RoundingParams.fromCornersRadii(
                            component.getRadius(0),
                            component.getRadius(1),
                            component.getRadius(2),
                            component.getRadius(3));
                }

                if (temp.startsWith("http") || temp.startsWith("https")) {
                    ImageLoader.getLoader().loadUrl(image, temp, config);
                } else if (FileUtils2.isAbsoluteFilePath(temp)) {
                    ImageLoader.getLoader().loadUri(
                            image, UriUtil.fromFilePath(temp), null, null);
                } else if (temp.length() > 1 && FileUtils2.isResourcePath(temp.substring(1, temp.length()))) {
                    ImageLoader.getLoader().loadUri(
                            image, UriUtil.fromResourcePath(temp.substring(1, temp.length())), null, null);
                }
            }
        }, 0);
    }
}
