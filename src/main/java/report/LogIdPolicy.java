/*
 * Singleton that writes a numeric id into an event's parameter map under SHENGBO_ID_KEY, and later
 * pulls that id back out of the JSON stored in the map's udf_kv entry, removing it there.
 */
package report;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Map;

import org.json.JSONObject;

public class LogIdPolicy {

    // 参数中携带声波id的键
    public static final String SHENGBO_ID_KEY = "DTLogInfoIDPolicy_shengbo_id";

    public static class InstanceHolder {
        public static final LogIdPolicy INSTANCE = new LogIdPolicy();
        public static LogIdPolicy getInstance() {
            return INSTANCE;
        }
    }
    public static LogIdPolicy getInstance() {
        return InstanceHolder.getInstance();
    }

    public LogIdPolicy() {
    }

    public boolean attachId(Map<String, String> params, long shengboId) {
        if (null == params) {
            return false; // 参数为空
        }
        params.put(SHENGBO_ID_KEY, String.valueOf(shengboId));
        return true;
    }

    /**
     * Returns -1 and leaves params untouched when udf_kv is missing, empty, lacks the key text or
     * is not valid JSON. Example: udf_kv {"a":"1","DTLogInfoIDPolicy_shengbo_id":"42"} returns 42
     * and is rewritten as {"a":"1"}. A key whose value is not a number yields 0 from optLong.
     */
    public long extractId(@NonNull Map<String, String> params) {
        String kv = params.get("udf_kv");
        if (null == kv) {
            return -1;
        }
        if (TextUtils.isEmpty(kv)) {
            return -1;
        }
        if (!kv.contains(SHENGBO_ID_KEY)) {
            return -1;
        }
        try {
            JSONObject jsonObject = new JSONObject(kv);
            // 得到声波id
            long shengboId = jsonObject.optLong(SHENGBO_ID_KEY);
            // 从参数中移除声波id
            jsonObject.remove(SHENGBO_ID_KEY);
            params.put("udf_kv", jsonObject.toString());
            return shengboId;
        } catch (Exception e) {
            return -1;
        }
    }

}
