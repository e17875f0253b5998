package app.ui;

import android.net.Uri;

import host.ApiHost;

/**
 * URLs built from the fixed hosts.
 */
public class UrlFactory {

    /** The offline Weex bundle config for this app version and the bundle version it holds. */
    public static String getWxConfigUrl(String version, String appName, String jsVersion) {
        return Uri.parse(ApiHost.WX_PACK_URL.getUrl() + "config").buildUpon()
                .appendQueryParameter("version", version == null ? "" : version)
                .appendQueryParameter("appName", appName == null ? "" : appName)
                .appendQueryParameter("jsVersion", jsVersion == null ? "" : jsVersion)
                .build().toString();
    }
}
