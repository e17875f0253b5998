/* Part of the backend stand-in: the OAID (device id) server (oaid.example). */
package backend;

import com.google.gson.JsonObject;

import java.util.UUID;

/**
 * POST /api/v1/oaid, header X-Evronia-Id (device id), body {"appKey":..} or, on a repeat, with the "encryptKey"
 * and "params" given before: gives {"data":{"oaid","encryptKey","params"}}, the same for one device and app key.
 * A missing device id or app key is 400; an encrypt key or params that are not the ones given is 401.
 */
public final class OaidEndpoints {
    private OaidEndpoints() {
    }

    public static void register(BackendServer s) {
        BackendServer.Table ids = s.table("oaid");
        s.route("POST", "/api/v1/oaid", req -> {
            String device = req.header("X-Evronia-Id");
            JsonObject body = req.json();
            String appKey = text(body, "appKey");
            if (device == null || device.isEmpty() || appKey.isEmpty()) {
                return BackendServer.fail(400, "device id and appKey are required");
            }
            JsonObject row = null;
            for (JsonObject r : ids.list()) {
                if (device.equals(text(r, "device")) && appKey.equals(text(r, "appKey"))) {
                    row = r;
                }
            }
            if (row == null) {
                JsonObject fresh = new JsonObject();
                fresh.addProperty("device", device);
                fresh.addProperty("appKey", appKey);
                fresh.addProperty("oaid", UUID.randomUUID().toString());
                fresh.addProperty("encryptKey", UUID.randomUUID().toString().replace("-", ""));
                row = ids.insert(fresh);
            }
            String params = "oaid-" + row.get("id").getAsLong();
            String encryptKey = text(body, "encryptKey");
            if ((!encryptKey.isEmpty() && !encryptKey.equals(text(row, "encryptKey")))
                    || (!text(body, "params").isEmpty() && !text(body, "params").equals(params))) {
                return BackendServer.fail(401, "bad encrypt key");
            }
            JsonObject data = new JsonObject();
            data.addProperty("oaid", text(row, "oaid"));
            data.addProperty("encryptKey", text(row, "encryptKey"));
            data.addProperty("params", params);
            return BackendServer.ok(data);
        });
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
