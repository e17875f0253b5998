/*
 * Reacts to the OAID SDK finishing its setup by logging the result and, when the config is
 * enabled, requesting an OAID through OaidClient and saving the response in OaidStore. If the
 * store holds an encrypt key, the request body is rebuilt from the cached JSON's encrypt key and
 * params plus the app key, and it is sent on every callback. Otherwise a request carrying only the
 * app key is sent just when nothing is cached or the cache has expired.
 */
package app.oaid;

import org.json.JSONException;
import org.json.JSONObject;

import app.evronia.EvroniaInfo;
import app.fenbedor.FenbeDor;
import app.util.CommonUtils;

import header.HeaderFactory;

import callback.OaidListener;

import storage.StorageUtils;

public class OaidInitListener implements OaidListener {

    private final OaidConfig config;

    public OaidInitListener(OaidConfig config) {
        this.config = config;
    }

    @Override
    public void onInitResult(int result) {
        FenbeDor.logInfo("SDK_INIT", "OAID 初始化完成(appKey: %s)，结果:%s", OaidConfig.getAppKey(config), result);

        // The log line is written even when disabled; nothing is requested then.
        if (!config.isEnabled()) {
            return;
        }

        OaidStore store = OaidStore.getInstance(config.context);
        String cachedJson = store.getCachedJson();
        if (store.hasEncryptKey()) {
            // Stays empty if the cached JSON cannot be parsed, and the request is still sent with
            // that empty body.
            String params = "";
            try {
                JSONObject object = new JSONObject(cachedJson);
                // optString yields an empty string for a missing key, so an incomplete cache still
                // builds a body.
                String encryptKey = object.optString(OaidClient.OaidParamKey.KEY_ENCRYPT_KEY.key);
                String cachedParams = object.optString(OaidClient.OaidParamKey.KEY_PARAMS.key);

                JSONObject requestBody = new JSONObject();
                requestBody.put(OaidClient.OaidParamKey.KEY_ENCRYPT_KEY.key, encryptKey);
                requestBody.put(OaidClient.OaidParamKey.KEY_PARAMS.key, cachedParams);
                requestBody.put(OaidClient.OaidParamKey.KEY_PARAMS_APP_KEY.key, store.appKey);
                params = requestBody.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // *.获取header（app注入请求头）参数
            EvroniaInfo headers = HeaderFactory.buildHeaders(store.appKey);
            // Resets the storage cache entry for this app key before the new request is made.
            StorageUtils.StorageCache.INSTANCE.put(store.appKey, "");
            //*.请求OAID
            store.saveResult(OaidClient.getInstance().request(CommonUtils.generateUniqueId(), store.appKey, headers, params));
        } else {
            // Without an encrypt key, a cached, unexpired result is kept and no request is sent.
            if (cachedJson.isEmpty() || store.isExpired()) {
                //*.获取header（app注入请求头）参数
                EvroniaInfo headers = HeaderFactory.buildHeaders(store.appKey);
                JSONObject object = new JSONObject();
                try {
                    object.put(OaidClient.OaidParamKey.KEY_PARAMS_APP_KEY.key, store.appKey);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                store.saveResult(OaidClient.getInstance().request(CommonUtils.generateUniqueId(),
                        store.appKey, headers, object.toString()));
            }
        }
    }
}
