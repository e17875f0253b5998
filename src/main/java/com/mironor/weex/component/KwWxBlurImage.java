/*
 * Extends the image component with two script-settable properties that write straight into the
 * KwWxImageView host: an integer blur value and an optional callback that forwards colour params
 * to script as the "themeImg" event. Both setters act only when the host view is a KwWxImageView,
 * which the parent class's initComponentHostView creates.
 */
package com.mironor.weex.component;

import android.widget.ImageView;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.mironor.weex.view.KwWxImageView;

import java.util.Map;

import event.EventBus;

@Component(lazyload = false)
public class KwWxBlurImage extends KwWxImage {

    public KwWxBlurImage(WXSDKInstance instance, WXVContainer parent, String instanceId, boolean isLazy, BasicComponentData basicComponentData) {
        super(instance, parent, instanceId, isLazy, basicComponentData);
    }

    /**
     * When enabled, the image view reports its colour params through the "themeImg" event
     *
     * @param isGetRGB
     */
    @WXComponentProp(name = "isGetRGB")
    public void isGetRGB(String isGetRGB) {
        ImageView imageView = getHostView();
        // Boolean.valueOf is true only for "true" in any letter case, so null or other text
        // installs nothing; a false value also leaves any callback installed earlier in place.
        if (imageView instanceof KwWxImageView && Boolean.valueOf(isGetRGB)) {
            ((KwWxImageView) imageView).icb = new KwWxImageView.ICallBack() {
                @Override
                public void getSendParams(Map<String, Object> params) {
                    // The event is fired from a task handed to EventBus rather than straight from
                    // inside the view's callback.
                    EventBus.getInstance().post(new EventBus.Task() {
                        @Override
                        public void call() {
                            fireEvent("themeImg", params);
                        }
                    });
                }
            };
        }
    }

    /**
     * Update blur radius
     *
     * @param blur
     */
    @WXComponentProp(name = "blur")
    public void setBlur(String blur) {
        ImageView imageView = getHostView();
        // Integer.valueOf throws NumberFormatException for null or non-numeric text such as "2.5",
        // so only whole-number strings like "10" reach the view's blur field.
        if (imageView instanceof KwWxImageView) {
            ((KwWxImageView) imageView).blur = Integer.valueOf(blur);
        }
    }

    public KwWxBlurImage(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }
}
