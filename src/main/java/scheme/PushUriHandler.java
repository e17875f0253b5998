/*
 * Inspects an incoming Uri's query for a push-notification origin marker.
 */
package scheme;

import android.net.Uri;
import android.text.TextUtils;

/**
 * 厂商push处理
 */
public class PushUriHandler {

    public static final String KEY_INVOKER = "invoker";
    public static final String VALUE_PUSH = "push";
    public static final String KEY_PUSH_ID = "push_id";
    public static final String KEY_PUSH_TRANS = "push_trans";

    /**
     * Returns early for a null uri or an empty invoker. Only an invoker exactly equal to push
     * reaches the push_id and push_trans lookups, and their values are not kept.
     */
    public static void handleUri(Uri uri) {
        if (null == uri) {
            return;
        }
        String invoker = uri.getQueryParameter(KEY_INVOKER);
        if (TextUtils.isEmpty(invoker)) {
            return;
        }
        if (VALUE_PUSH.equals(invoker)) {
            uri.getQueryParameter(KEY_PUSH_ID);
            uri.getQueryParameter(KEY_PUSH_TRANS);
        }
    }
}
