// Stand-in for the maker's share SDK request (not served), WeChat sign-in and share parts. There is no
// WeChat app here: a sign-in authorises at once (as one WeChat user) with a new one-time code (the backend stand-in
// exchanges it), on the SDK's main-thread provider. Without an initialised SDK or WeChat app id
// the sign-in fails.
package share;

import android.text.TextUtils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import sharesdk.ShareSdk;

public class ShareParams {

    public interface WxLoginListener {
        void onAuthSuccess(String code, String state);

        void onAuthFailed();

        void onCancel();
    }

    /** The one WeChat user of this stand-in: every code it hands out belongs to this user. */
    public static final String WX_USER = "wx-user-1";

    private WxLoginListener wxLoginListener;
    /** The link a share carries (share.ClipboardCopier copies it); null when the share has none. */
    private String link;

    public String getLink() {
        return link;
    }

    public void setWxLoginListener(WxLoginListener listener) {
        this.wxLoginListener = listener;
    }

    public Wechat getWechat() {
        return new Wechat();
    }

    public class Wechat {
        private boolean silent;

        public Wechat setSilent() {
            silent = true;
            return this;
        }

        public Wechat build() {
            return this;
        }

        public void login() {
            WxLoginListener listener = wxLoginListener;
            if (listener == null) {
                return;
            }
            ShareSdk sdk = ShareSdk.get();
            if (sdk == null || TextUtils.isEmpty(sdk.config.getWxAppId())) {
                listener.onAuthFailed();
                return;
            }
            final String code = WX_USER + "." + UUID.randomUUID();
            final String state = silent ? "silent" : "";
            Runnable answer = () -> listener.onAuthSuccess(code, state);
            if (sdk.getThreadProvider() != null) {
                sdk.getThreadProvider().asyncRunInMainThread(answer);
            } else {
                answer.run();
            }
        }
    }

    /** The last share handed to WeChat or QQ (there is no app to open): platform, title, link. */
    public static volatile String[] lastShare;

    public WxShare wx() {
        return new WxShare();
    }

    public QqShare qq(Activity activity) {
        return new QqShare("qq");
    }

    public QqShare qZone(Activity activity) {
        return new QqShare("qzone");
    }

    /** A WeChat web-page share: to a friend or to the timeline. */
    public class WxShare {
        private String title;
        private String description;

        public WxShare webPage() {
            return this;
        }

        public WxShare title(String title) {
            this.title = title;
            return this;
        }

        public WxShare description(String description) {
            this.description = description;
            return this;
        }

        public WxShare webUrl(String url) {
            link = url;
            return this;
        }

        public WxShare thumbData(byte[] thumb) {
            return this;
        }

        public WxShare build() {
            return this;
        }

        public void shareToFriend() {
            lastShare = new String[]{"wx-friend", title, link};
        }

        public void shareToTimeline() {
            lastShare = new String[]{"wx-timeline", title, link};
        }
    }

    /** A QQ or QZone share. */
    public class QqShare {
        private final String platform;
        private String title;
        private final List<String> images = new ArrayList<>();

        QqShare(String platform) {
            this.platform = platform;
        }

        public QqShare title(String title) {
            this.title = title;
            return this;
        }

        public QqShare summary(String summary) {
            return this;
        }

        public QqShare imageUrl(String url) {
            images.add(url);
            return this;
        }

        public QqShare imageUrls(List<String> urls) {
            images.addAll(urls);
            return this;
        }

        public QqShare targetUrl(String url) {
            link = url;
            return this;
        }

        public QqShare build() {
            return this;
        }

        public void share() {
            lastShare = new String[]{platform, title, link};
        }
    }
}
