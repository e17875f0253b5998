/*
 * Rewrites resource URIs in a Weex page against the page's bundle URL. kwlocal URIs map to files
 * under the local bundle directory, or to the hot_path prefix while hot_refresh is on. Relative
 * URIs resolve against the bundle URL, and the "web", "file" and "font" types get their own scheme
 * prefixes. Absolute non-kwlocal URIs, and pages without a bundle URL, pass through unchanged.
 */
package com.mironor.weex.adapter;

import prefs.SharedPrefUtil;

import android.net.Uri;
import android.text.TextUtils;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.adapter.DefaultUriAdapter;
import com.mironor.weex.mod.ass.FileManager;

import network.HttpClient2;

import java.util.List;

public class KwWxUriAdapter extends DefaultUriAdapter {
    private static final String LOCAL_SCHEME = "kwlocal";

    private Uri.Builder buildRelativeURI(Uri.Builder uriBuilder, Uri baseUri, Uri srcUri) {
        if (LOCAL_SCHEME.equalsIgnoreCase(srcUri.getScheme())) {
            Uri.Builder builder = new Uri.Builder();
            boolean hotDebug = SharedPrefUtil.getBoolean("", "hot_refresh", false);
            // A fresh builder starts its path with "/", so the directory string's first character
            // is dropped. The result is a path-only URI made of the bundle dir, then the host,
            // then the path.
            builder.appendEncodedPath(FileManager.getBundleDir().toString().substring(1));
            builder.appendEncodedPath(srcUri.getHost());
            builder.appendEncodedPath(srcUri.getPath().substring(1));
            return builder;
        }

        // With an authority, as in "//host/x.png", only the scheme is taken from the base.
        if (srcUri.getAuthority() != null) {
            // Is already absolute.
            return uriBuilder.scheme(baseUri.getScheme());
        } else {
            // Otherwise host and port come from the base, and the path is cleared so it can be
            // rebuilt below.
            uriBuilder.encodedAuthority(baseUri.getEncodedAuthority()).scheme(baseUri.getScheme())
                    .path(null);
        }

        if (srcUri.getPath().startsWith("/")) {
            // Handle absolute path.
            uriBuilder.appendEncodedPath(srcUri.getEncodedPath().substring(1));
        } else {
            // Handle relative path.
            List<String> basePath = baseUri.getPathSegments();
            boolean endsWithSlash = baseUri.getPath().endsWith("/");
            // A base path "/a/b/index.js" with source "img/x.png" keeps two segments and yields
            // "/a/b/img/x.png". A base path ending in "/" keeps every segment.
            int segmentsToKeep = basePath.size() - (endsWithSlash ? 0 : 1);
            for (int i = 0; i < segmentsToKeep; i++) {
                uriBuilder.appendEncodedPath(basePath.get(i));
            }

            uriBuilder.appendEncodedPath(srcUri.getEncodedPath());
        }

        return uriBuilder;
    }

    @Override
    public Uri rewrite(WXSDKInstance instance, String type, Uri uri) {
        if (TextUtils.isEmpty(instance.getBundleUrl())) {
            return uri;
        }

        Uri bundleUrl = Uri.parse(instance.getBundleUrl());
        Uri.Builder uriBuilder = uri.buildUpon();
        String scheme = uri.getScheme();
        boolean hotDebug = SharedPrefUtil.getBoolean("", "hot_refresh", false);
        if (LOCAL_SCHEME.equalsIgnoreCase(scheme) && hotDebug) {
            String hot_path = SharedPrefUtil.getString("", "hot_path", "");
            Uri.Builder builder = new Uri.Builder();
            builder.appendEncodedPath(uri.getHost());
            builder.appendEncodedPath(uri.getPath().substring(1));
            return Uri.parse(hot_path + builder.toString().substring(1));
        }
        if (uri.isRelative() || LOCAL_SCHEME.equalsIgnoreCase(scheme)) {
            if (uri.getEncodedPath().length() == 0) {
                // An empty path returns the bundle URL itself, except for an image whose URI
                // string is empty, which stays as it is.
                return "image".equals(type) && TextUtils.isEmpty(uri.toString())
                        ? uri : bundleUrl;
            }

            if ("web".equals(type)) {
                return Uri.parse("file://" + buildRelativeURI(uriBuilder, bundleUrl, uri).build().toString());
            } else if ("file".equals(type)) {
                // 没有 scheme 时补上 "file://" 前缀
                String path = buildRelativeURI(uriBuilder, bundleUrl, uri).build().toString();
                return Uri.parse(HttpClient2.hasScheme(path) ? path : ("file://" + path));
            } else if ("font".equals(type)) {
                return Uri.parse(LOCAL_SCHEME.equalsIgnoreCase(uri.getScheme()) ?
                        "file://" + buildRelativeURI(uriBuilder, bundleUrl, uri).build().toString() :
                        "local://" + uri.getPath().substring(1));
            } else {
                return buildRelativeURI(uriBuilder, bundleUrl, uri).build();
            }
        }
        return uri;
    }
}
