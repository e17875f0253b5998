/*
 * Posts a JSON parameter string to a fixed endpoint and returns the reply's data object as text.
 * The request id, the app key and the id taken from EvroniaInfo go in the headers. It returns null
 * on a failed request, a body that is not JSON, or a reply with no data object, and logs each
 * failure through FenbeDor.
 */
package app.oaid;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import app.evronia.EvroniaInfo;
import app.fenbedor.FenbeDor;
import http.HttpRequest;
import net.jalvovia.HttpResponse;
import network.HttpClient2;

/**
 * Asks the OAID server for the device's id (synchronously; call it off the main thread).
 */
public class OaidClient {
    public static final String URL = "https://oaid.example/api/v1/oaid";
    private static final OaidClient INSTANCE = new OaidClient();

    /**
     * Keys of fields in the returned result; OaidStore reads KEY_ENCRYPT_KEY from the cached copy.
     */
    public enum OaidParamKey {
        KEY_ENCRYPT_KEY("encryptKey"),
        KEY_PARAMS("params"),
        KEY_PARAMS_APP_KEY("appKey");

        public final String key;

        OaidParamKey(String key) {
            this.key = key;
        }
    }

    public static OaidClient getInstance() {
        return INSTANCE;
    }

    /** The server's result as JSON text (oaid, encryptKey, params), or null when the request failed. */
    public String request(String id, String appKey, EvroniaInfo headers, String params) {
        Map<String, String> header = new HashMap<>();
        header.put("Content-Type", "application/json");
        header.put("X-Request-Id", id);
        header.put("X-App-Key", appKey);
        header.put("X-Evronia-Id", headers.getEvroniaId());
        HttpResponse response = HttpClient2.getInstance().getClient()
                .execute(HttpRequest.post(URL, header, params.getBytes(StandardCharsets.UTF_8)));
        // A failed response gives null, which OaidStore.saveResult treats as a failure and skips,
        // so an older cached result stays.
        if (!response.isSuccess()) {
            FenbeDor.logError("OAID", "request failed: %s", response.getErrorMessage());
            return null;
        }
        try {
            // Only the data object is kept. A body that is not JSON throws and is logged, and a
            // reply without data gives null.
            JSONObject data = new JSONObject(response.getBodyText()).optJSONObject("data");
            return data == null ? null : data.toString();
        } catch (Exception e) {
            FenbeDor.logThrowable(e);
            return null;
        }
    }
}
