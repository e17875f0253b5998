package service;

/**
 * Service other modules use to call a Weex module method with a JSON request
 * {module, method, params, callback:[ids]}.
 */
public interface WeexModule {
    void invokeWeexMethod(String json, WeexCallback callback);

    interface WeexCallback {
        void onCallback(String callbackId, String json);
    }
}
