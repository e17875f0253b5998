// Stand-in for the maker's share SDK request (not served), WeChat sign-in part. There is no
// WeChat app here: a sign-in authorises at once (as one WeChat user) with a new one-time code (the backend stand-in
// exchanges it), on the SDK's main-thread provider. Without an initialised SDK or WeChat app id
// the sign-in fails.
package share;

import android.text.TextUtils;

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
}
