package webloader;

import android.text.TextUtils;

import com.lordaren.toolsmodule.webview.base.BaseWebFragment;

import config.ServerConfig;

/** Loads a page's url into its web view (backend hosts go to the configured server). */
public class WebLoader {
    private static final WebLoader INSTANCE = new WebLoader();

    public static WebLoader getInstance() {
        return INSTANCE;
    }

    public void load(BaseWebFragment fragment, String url) {
        if (fragment.getWebView() != null && !TextUtils.isEmpty(url)) {
            fragment.getWebView().loadUrl(ServerConfig.rewrite(url));
        }
    }
}
