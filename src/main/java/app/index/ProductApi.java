/*
 * Builds request URLs and signed headers for the product API: commonQuery supplies the shared
 * query prefix that buildModulesUrl extends, and signHeaders derives per-request headers from a
 * full URL.
 */
package app.index;

import android.net.Uri;

import app.ui.AppInfo;

import com.norravan.mod.utils.LRSign;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ProductApi {

    public static final String BASE_URL = "http://product-api.example";

    /**
     * Returns :path (empty when the URL has none), an empty session-id and the LRSign signature of
     * the whole URL; any exception while parsing or signing yields an immutable empty map instead.
     */
    public static Map<String, String> signHeaders(final String url) {
        try {
            Map<String, String> additionalInfo = new HashMap<>();
            final Uri uri = Uri.parse(url);
            final String path = uri.getPath();
            additionalInfo.put(":path", path == null ? "" : path);
            // session-id预留
            additionalInfo.put("session-id", "");
            final String signature = LRSign.sign(url, null);
            additionalInfo.put("signature", signature);
            return additionalInfo;
        } catch (Exception ignore) {

        }
        return Collections.emptyMap();
    }

    public static String buildModulesUrl(String scene, int pageId, int age, int hour) {
        return BASE_URL + "/api/v1/product/page/modules"
                + "?"
                + commonQuery()
                + "&pageType=" + scene
                + "&pageId=" + pageId
                + "" + age
                + "" + hour;
    }

    /**
     * Login and app uids are fixed at 0 and codeVersion is left empty, so callers append further
     * parameters starting with an ampersand.
     */
    public static String commonQuery() {
        return new StringBuilder()
                .append("loginUid=0")
                .append("&appUid=0")
                .append("&source=").append(AppInfo.source)
                .append("&codeVersion=")
                .toString();
    }
}
