/*
 * Exposes jsCallNative to page script and forwards each raw message to a WebBridge built for the
 * owning fragment. Instances come only from create.
 */
package com.lordaren.toolsmodule.webview;

import android.webkit.JavascriptInterface;

import com.lordaren.toolsmodule.webview.base.BaseWebFragment;

import app.webhost.MessageListener;
import app.webhost.WebBridge;

public class TmeWebInterface {
    private BaseWebFragment mContext;

    private MessageListener mWebOperatorFactory;

    private TmeWebInterface(BaseWebFragment mContext) {
        this.mContext = mContext;
    }

    public static TmeWebInterface create(BaseWebFragment mContext) {
        return new TmeWebInterface(mContext);
    }

    @JavascriptInterface
    public void jsCallNative(String message) {
        // The bridge is built on the first message and reused for all later ones.
        if (mWebOperatorFactory == null) {
            mWebOperatorFactory = new WebBridge(mContext);
        }
        mWebOperatorFactory.onMessage(message);
    }
}
