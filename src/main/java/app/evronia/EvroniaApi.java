/*
 * Declares a chainable setup interface in which every setter and withCredentials return the same
 * interface type, so calls can be strung together before init is given an Android Context and
 * reports success as a boolean; getters then expose config, channel, token and session.
 */
package app.evronia;

import android.content.Context;

import app.config.ConfigBuilder;

import session.SessionInfo;

import app.logging.EvroniaCallback;

public interface EvroniaApi {
    EvroniaApi setAppId(String appId);

    EvroniaApi setCallback(EvroniaCallback evroniaCallback);

    EvroniaApi setDebugMode(boolean debug);

    EvroniaApi setServerUrl(String serverUrl);

    EvroniaApi setUserId(String userId);

    EvroniaApi withCredentials(String account, String secret);

    ConfigBuilder getConfig();

    String getChannel();

    String getToken();

    SessionInfo getSession();

    boolean init(Context context);

    boolean checkCredentials(String account, String secret);
}
