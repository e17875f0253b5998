/* Stand-in for the Weex SDK (com.taobao.weex, not served): a plain renderer stand-in that lets the app's Weex code run. It runs no JavaScript. */
package com.taobao.weex.adapter;

import android.net.Uri;

import com.taobao.weex.WXSDKInstance;

public interface URIAdapter {
    String IMAGE = "image";
    String LINK = "link";
    String BUNDLE = "bundle";
    String WEB = "web";
    String FONT = "font";
    String VIDEO = "video";
    String OTHERS = "others";

    Uri rewrite(WXSDKInstance instance, String type, Uri uri);
}
