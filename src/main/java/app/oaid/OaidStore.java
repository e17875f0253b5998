package app.oaid;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONObject;

import storage.StorageUtils;

/**
 * The last OAID result of the app key (JSON text with oaid, encryptKey, params) and when it came; it expires
 * after a day.
 */
public class OaidStore {
    public static final long MAX_AGE_MS = 24L * 60 * 60 * 1000;
    private static OaidStore instance;

    private final SharedPreferences preferences;
    public String appKey = "";

    private OaidStore(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("oaid", Context.MODE_PRIVATE);
    }

    public static synchronized OaidStore getInstance(Context context) {
        if (instance == null) {
            instance = new OaidStore(context);
        }
        return instance;
    }

    /** "" when nothing is cached. */
    public String getCachedJson() {
        String json = StorageUtils.StorageCache.INSTANCE.get(appKey);
        if (json == null) {
            json = preferences.getString("json_" + appKey, "");
            StorageUtils.StorageCache.INSTANCE.put(appKey, json);
        }
        return json;
    }

    public boolean hasEncryptKey() {
        try {
            return !new JSONObject(getCachedJson()).optString(OaidClient.OaidParamKey.KEY_ENCRYPT_KEY.key).isEmpty();
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isExpired() {
        return System.currentTimeMillis() - preferences.getLong("time_" + appKey, 0) > MAX_AGE_MS;
    }

    /** Keeps a result the server gave; a failed request (null or empty) leaves the old one. */
    public void saveResult(Object result) {
        String json = result == null ? "" : result.toString();
        if (TextUtils.isEmpty(json)) {
            return;
        }
        preferences.edit().putString("json_" + appKey, json).putLong("time_" + appKey, System.currentTimeMillis()).apply();
        StorageUtils.StorageCache.INSTANCE.put(appKey, json);
    }
}
