/*
 * Keeps server-fetched platform settings in one shared map: init and login both run load, which
 * requests CONFIG_URL and merges the response's data object into the map, and each getter then
 * reads one fixed key from it. Values persist until a later load overwrites them, and keys missing
 * from a new response keep their old values.
 */
package share;

import android.text.TextUtils;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import config.ServerConfig;
import http.HttpRequest;
import network.HttpClient2;
import thirdparty.ThirdPartyApi;

/**
 * The platform configuration behind ThirdPartyApi: key/value settings fetched from the server
 * (external platform packages and album link templates, status texts and colours). Each getter
 * reads its key; encrypt/decrypt read the key they are given.
 */
public class ShareProvider implements ThirdPartyApi {
    /**
     * The base address comes from ServerConfig.selectUrl and the platform config path is appended
     * once, when the class loads.
     */
    public static final String CONFIG_URL = ServerConfig.selectUrl("https://mp.creator.example", "https://mp.creator.example")
            + "/api/v1/config/platform";
    /**
     * Single instance; getInstance and getApi both return it, so settings loaded through one are
     * seen through the other.
     */
    private static final ShareProvider INSTANCE = new ShareProvider();
    /**
     * A concurrent map because the response callback writes it while getters may read from other
     * threads.
     */
    private final Map<String, String> config = new ConcurrentHashMap<>();

    public static ShareProvider getInstance() {
        return INSTANCE;
    }

    public static ThirdPartyApi getApi() {
        return INSTANCE;
    }

    @Override
    public void init() {
        load(null);
    }

    void load(LoginCallback callback) {
        HttpClient2.getInstance().getClient().enqueue(HttpRequest.create(CONFIG_URL), response -> {
            // A failed response leaves the map as it was.
            if (response.isSuccess()) {
                try {
                    JSONObject data = new JSONObject(response.getBodyText()).optJSONObject("data");
                    if (data != null) {
                        for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                            String key = keys.next();
                            // optString stores each value as a string, so {"user_id": 7} is kept
                            // as "7".
                            config.put(key, data.optString(key));
                        }
                    }
                } catch (org.json.JSONException ignored) {
                }
            }
            // The callback runs whether or not the load succeeded, so it signals completion, not
            // success.
            if (callback != null) {
                callback.onComplete();
            }
        });
    }

    String get(String key) {
        // Absent and empty values both come back as null; with {"qq_package": ""} loaded, getAppId
        // returns null.
        String value = config.get(key);
        return TextUtils.isEmpty(value) ? null : value;
    }

    @Override
    public void login(LoginCallback callback) {
        // Login re-fetches the settings and completes once the response is handled.
        load(callback);
    }

    @Override
    public void logout(LoginCallback callback) {
        // Nothing is cleared on logout; loaded settings stay in the map.
        if (callback != null) {
            callback.onComplete();
        }
    }

    @Override
    public String encrypt(String content) {
        // Unlike get, a missing key gives "" rather than null, and an empty stored value is
        // returned as is.
        String value = config.get(content);
        return value == null ? "" : value;
    }

    @Override
    public String decrypt(String content) {
        return encrypt(content);
    }

    @Override
    public String getErrorCode() {
        return get("error_code");
    }

    @Override
    public String getErrorMessage() {
        return get("qq_scheme");
    }

    @Override
    public String getAppId() {
        return get("qq_package");
    }

    @Override
    public String getAppKey() {
        return get("kw_package");
    }

    @Override
    public String getSignature() {
        return get("kw_scheme");
    }

    @Override
    public String getCity() {
        return get("ct_package");
    }

    @Override
    public String getAccessToken() {
        return get("ct_scheme");
    }

    @Override
    public String getEmail() {
        return get("kg_package");
    }

    @Override
    public String getGender() {
        return get("kg_scheme");
    }

    @Override
    public String getNickname() {
        return get("lr_package");
    }

    @Override
    public String getLanguage() {
        return get("lr_scheme");
    }

    @Override
    public String getCountry() {
        return get("syrinor_package");
    }

    @Override
    public String getSyriNorScheme() {
        return get("syrinor_scheme");
    }

    @Override
    public String getUserId() {
        return get("user_id");
    }

    @Override
    public String getAvatarUrl() {
        return get("avatar_url");
    }

    @Override
    public String getPhone() {
        return get("phone");
    }

    @Override
    public String getRegion() {
        return get("region");
    }

    @Override
    public String getProtocolVersion() {
        return get("protocol_version");
    }

    @Override
    public String getOpenIdToken() {
        return get("open_id_token");
    }
}
