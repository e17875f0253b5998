package ui;

import com.norravan.mod.receiver.network.NetworkStateUtil;

/**
 * The Weex error page to show: "network.js" when offline, else "404.js".
 */
public class ErrorInfoProvider {
    public static String get() {
        return NetworkStateUtil.isNetworkConnected() ? "404.js" : "network.js";
    }
}
