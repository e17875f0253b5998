/* Stand-in for the Weex SDK (com.taobao.weex, not served): a plain renderer stand-in that lets the app's Weex code run. It runs no JavaScript. */
package com.taobao.weex.adapter;

import android.net.Uri;
import android.text.TextUtils;

import com.taobao.weex.WXSDKInstance;

/** Resolves a relative uri against the page's bundle url. */
public class DefaultUriAdapter implements URIAdapter {
    @Override
    public Uri rewrite(WXSDKInstance instance, String type, Uri uri) {
        if (instance == null || TextUtils.isEmpty(instance.getBundleUrl()) || uri.isAbsolute()) {
            return uri;
        }
        Uri base = Uri.parse(instance.getBundleUrl());
        String path = base.getPath() == null ? "" : base.getPath();
        int slash = path.lastIndexOf('/');
        String dir = slash >= 0 ? path.substring(0, slash + 1) : "/";
        String rel = uri.getPath() == null ? "" : uri.getPath();
        return base.buildUpon().path(rel.startsWith("/") ? rel : dir + rel)
                .encodedQuery(uri.getEncodedQuery()).encodedFragment(uri.getEncodedFragment()).build();
    }
}
