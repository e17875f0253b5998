// Stand-in for the maker's share SDK entry (not served): keeps the configuration that
// share.ShareParams (WeChat sign-in) reads; init() makes the SDK usable.
package sharesdk;

import android.content.Context;

import java.util.function.Function;

import sharemenu.ShareMenuConfig;

public class ShareSdk {

    private static ShareSdk current;

    public final Context context;
    public final ShareConfig config;
    public final ShareMenuConfig menu;
    private ShareTipProvider tipProvider;
    private ShareThreadProvider threadProvider;
    private Function<String, String> urlConverter;
    private boolean debug;

    private ShareSdk(Context context, ShareConfig config, ShareMenuConfig menu) {
        this.context = context.getApplicationContext();
        this.config = config;
        this.menu = menu;
    }

    public static ShareSdk with(Context context, ShareConfig config, ShareMenuConfig.Builder menu) {
        return new ShareSdk(context, config, menu.build());
    }

    /** The initialised SDK, null before init(). */
    public static ShareSdk get() {
        return current;
    }

    public ShareSdk setTipProvider(ShareTipProvider tipProvider) {
        this.tipProvider = tipProvider;
        return this;
    }

    public ShareSdk setThreadProvider(ShareThreadProvider threadProvider) {
        this.threadProvider = threadProvider;
        return this;
    }

    public ShareSdk setUrlConverter(Function<String, String> urlConverter) {
        this.urlConverter = urlConverter;
        return this;
    }

    public ShareSdk setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public ShareThreadProvider getThreadProvider() {
        return threadProvider;
    }

    public void init() {
        current = this;
    }
}
