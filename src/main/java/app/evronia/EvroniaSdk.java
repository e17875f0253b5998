/*
 * Static entry point that passes the client key to OaidConfig.create and returns the EvroniaApi
 * built there.
 */
package app.evronia;

import app.oaid.OaidConfig;

public class EvroniaSdk {
    public static final String TAG = "EvroniaSDK";

    public static EvroniaApi create(String clientKey) {
        return OaidConfig.create(clientKey);
    }
}
