/*
 * Replaces the stock image host with a KwWxImageView stretched to fill its bounds, and keeps
 * per-corner border radii in a lazily created BorderHelper. setBorderRadius maps each style name
 * to a numbered helper slot, and getRadius reads the same slot back, so the two must agree on the
 * numbering.
 */
package com.mironor.weex.component;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXImage;
import com.taobao.weex.ui.component.WXVContainer;
import com.mironor.weex.utils.BorderHelper;
import com.mironor.weex.view.KwWxImageView;

@Component(lazyload = false)
public class KwWxImage extends WXImage {

    private BorderHelper borderHelper;
    /**
     * Created on first use by either setBorderRadius or getRadius, so reading a radius before any
     * was set still goes to a helper rather than failing on null.
     */
    private BorderHelper getBorderHelper() {
        if( borderHelper==null ) {
            borderHelper = new BorderHelper();
        }
        return borderHelper;
    }

    @Override
    public void setBorderRadius(String style, float radius) {
        // Negative radii are dropped, and style names outside the five cases fall through the
        // switch without effect.
        if( radius>=0 ) {
            switch (style) {
                // Slots run clockwise from top-left: top-left 0, top-right 1, bottom-right 2,
                // bottom-left 3; the shorthand borderRadius goes to slot 5.
                case "borderTopLeftRadius":
                    getBorderHelper().setBorderRadius(0, radius);break;
                case "borderTopRightRadius":
                    getBorderHelper().setBorderRadius(1, radius);break;
                case "borderBottomLeftRadius":
                    getBorderHelper().setBorderRadius(3, radius);break;
                case "borderBottomRightRadius":
                    getBorderHelper().setBorderRadius(2, radius);break;
                case "borderRadius":
                    getBorderHelper().setBorderRadius(5, radius);break;
            }
        }
    }

    /**
     * Should not use this constructor
     *
     * @param instance
     * @param parent
     * @param isLazy
     */
    @Deprecated
    public KwWxImage(WXSDKInstance instance, WXVContainer parent, String instanceId, boolean isLazy, BasicComponentData basicComponentData) {
        // The instanceId and isLazy arguments are discarded here.
        this(instance, parent,basicComponentData);
    }

    public KwWxImage(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    public ImageView initComponentHostView(@NonNull Context context) {
        KwWxImageView imageView = new KwWxImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setCropToPadding(true);
        imageView.holdComponent(this);
        return imageView;
    }

    public float getRadius(int position) {
        return getBorderHelper().getRadius(position);
    }
}
