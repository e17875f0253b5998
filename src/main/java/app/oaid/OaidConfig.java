/*
 * Holds one client key's settings for the SDK behind the EvroniaApi interface; every setter
 * returns this, so calls can be chained. The callback and debug setters write into FenbeDor's
 * static state, so they affect every config in the process. init keeps the application context,
 * puts the client key into the shared OaidStore and runs OaidInitListener on a network thread.
 * Until init has run, isEnabled is false and getChannel returns an empty string.
 */
package app.oaid;

import android.content.Context;

import app.config.ConfigBuilder;
import app.evronia.EvroniaApi;
import app.evronia.EvroniaSdk;
import app.fenbedor.FenbeDor;
import app.logging.EvroniaCallback;
import common.ChannelUtils;
import session.SessionInfo;
import thread.ThreadUtils;

/**
 * The OAID SDK's settings for one client key (EvroniaSdk.create). The callback and debug mode go to FenbeDor;
 * init(context) starts the SDK, whose result OaidInitListener hears on a network thread.
 */
public class OaidConfig implements EvroniaApi {
    private final String clientKey;
    private String appId = "";
    private String serverUrl = "";
    private String userId = "";
    private String account;
    private String secret;
    public Context context;

    private OaidConfig(String clientKey) {
        // A null key becomes empty, so getAppKey, getToken and the OaidStore key are never null.
        this.clientKey = clientKey == null ? "" : clientKey;
    }

    public static EvroniaApi create(String clientKey) {
        return new OaidConfig(clientKey);
    }

    public static String getAppKey(OaidConfig config) {
        return config.clientKey;
    }

    public boolean isEnabled() {
        return context != null;
    }

    @Override
    public EvroniaApi setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    @Override
    public EvroniaApi setCallback(EvroniaCallback evroniaCallback) {
        FenbeDor.remoteLogger = evroniaCallback;
        return this;
    }

    @Override
    public EvroniaApi setDebugMode(boolean debug) {
        FenbeDor.setLogEnabled(debug);
        return this;
    }

    @Override
    public EvroniaApi setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
        return this;
    }

    @Override
    public EvroniaApi setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    @Override
    public EvroniaApi withCredentials(String account, String secret) {
        this.account = account;
        this.secret = secret;
        return this;
    }

    /** This SDK has no settings builder. */
    @Override
    public ConfigBuilder getConfig() {
        return null;
    }

    @Override
    public String getChannel() {
        return context == null ? "" : ChannelUtils.getChannel(context);
    }

    @Override
    public String getToken() {
        return clientKey;
    }

    /** This SDK keeps no session. */
    @Override
    public SessionInfo getSession() {
        return null;
    }

    @Override
    public boolean init(Context context) {
        if (context == null) {
            return false;
        }
        // The application context is kept instead of the caller's context, so the config does not
        // hold on to an activity.
        this.context = context.getApplicationContext();
        FenbeDor.logInfo(EvroniaSdk.TAG, "init appId=%s userId=%s server=%s", appId, userId, serverUrl);
        // OaidStore is a process-wide singleton, so its app key is that of whichever config ran
        // init last.
        OaidStore.getInstance(this.context).appKey = clientKey;
        // onInitResult(0) runs on the network executor, so init returns true before the listener
        // has finished.
        ThreadUtils.execute(ThreadUtils.ExecutorType.NET, () -> new OaidInitListener(this).onInitResult(0));
        return true;
    }

    @Override
    public boolean checkCredentials(String account, String secret) {
        // Both values must equal what withCredentials set. If withCredentials was never called,
        // the result is always false.
        return this.account != null && this.account.equals(account) && this.secret != null && this.secret.equals(secret);
    }
}
