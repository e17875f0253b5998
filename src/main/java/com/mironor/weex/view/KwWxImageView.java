package com.mironor.weex.view;

import android.content.Context;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mironor.weex.component.KwWxImage;

import java.util.Map;

/**
 * Host view of the Weex image component: keeps its component (for the corner radii), the blur
 * radius and the callback that gets the image's main colour.
 */
public class KwWxImageView extends SimpleDraweeView {
    public int blur;
    public ICallBack icb;
    private KwWxImage component;

    public KwWxImageView(Context context) {
        super(context);
    }

    public void holdComponent(KwWxImage component) {
        this.component = component;
    }

    public KwWxImage getComponent() {
        return component;
    }

    public interface ICallBack {
        void getSendParams(Map<String, Object> params);
    }
}
