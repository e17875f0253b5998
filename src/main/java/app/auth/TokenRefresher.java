package app.auth;

import com.norravan.account.AccountFacade;
import com.norravan.account.AccountMgr;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import prefs.SharedPrefUtil;

/**
 * Renews the login ticket with the session's tkdata (refreshTokenUrl) and saves the new pair
 * through AccountMgr.saveTokens. One request at a time.
 */
public final class TokenRefresher {

    static final String PREFS_FILE = "lr_lite_login";
    static final String KEY_REFRESHED_AT = "login_token_refreshed_at";
    /** A ticket older than this is renewed at start. */
    static final long EXPIRING_AFTER_MS = 24L * 60 * 60 * 1000;
    /** After a "session invalid" answer, no second renewal within this time. */
    static final long MIN_INTERVAL_MS = 10_000;

    private static boolean refreshing;

    private TokenRefresher() {
    }

    /** At start: renews a ticket that was last renewed more than a day ago. */
    public static void refreshIfExpiring() {
        long refreshedAt = SharedPrefUtil.getLong(PREFS_FILE, KEY_REFRESHED_AT, 0L);
        if (System.currentTimeMillis() - refreshedAt >= EXPIRING_AFTER_MS) {
            refresh();
        }
    }

    /** On a "session invalid" (1998) answer: renews unless that was just done. */
    public static void refreshIfDue() {
        long refreshedAt = SharedPrefUtil.getLong(PREFS_FILE, KEY_REFRESHED_AT, 0L);
        if (System.currentTimeMillis() - refreshedAt >= MIN_INTERVAL_MS) {
            refresh();
        }
    }

    private static synchronized void refresh() {
        AccountMgr mgr = AccountMgr.getInstance();
        if (refreshing || !mgr.isLoggedIn()) {
            return;
        }
        refreshing = true;
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        JSONObject body = new JSONObject();
        try {
            body.put("tkdata", mgr.copyAccount().getSessionId());
        } catch (Exception ignored) {
            // plain value
        }
        AccountFacade.getInstance().requestPostNoRetry(ApiConfig.refreshTokenUrl, body.toString().getBytes(), headers,
                new AccountFacade.RequestCallback() {
                    @Override
                    public void onSuc(String json) {
                        finished();
                        try {
                            JSONObject response = new JSONObject(json);
                            if (response.optInt("code") != 200) {
                                return;
                            }
                            JSONObject data = response.getJSONObject("data");
                            SharedPrefUtil.putLong(PREFS_FILE, KEY_REFRESHED_AT, System.currentTimeMillis(), false);
                            AccountMgr.getInstance().saveTokens(data.optString("tkdata"), data.optString("ticket"));
                        } catch (Exception ignored) {
                            // the old ticket stays
                        }
                    }

                    @Override
                    public void onFail(int code, String message) {
                        finished();
                    }
                });
    }

    private static synchronized void finished() {
        refreshing = false;
    }
}
