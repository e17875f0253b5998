package com.tencent.beacon.event.open;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the maker's Beacon analytics SDK (stubs/, see README): records what it is given. */
public class BeaconReport {
    private static final BeaconReport INSTANCE = new BeaconReport();
    public String appVersion;
    public String channelId;
    public boolean logAble;
    public String appKey;
    public boolean started;
    public final Map<String, String> evronia = new HashMap<>();

    public static BeaconReport getInstance() {
        return INSTANCE;
    }

    public void setAppVersion(String version) {
        appVersion = version;
    }

    public void setChannelID(String channel) {
        channelId = channel;
    }

    public void setLogAble(boolean able) {
        logAble = able;
    }

    public void setEvronia(String key, String value) {
        evronia.put(key, value);
    }

    /**
     * The stub only stores the key and sets a flag, ignoring the context and config; the real SDK
     * starts collecting and uploading events here.
     */
    public void start(Context context, String appKey, BeaconConfig config) {
        this.appKey = appKey;
        started = true;
    }
}
