package com.lordaren.karaoke.upload;

/** A snapshot of the connection: whether it is up, its kind and its access point name. */
public class NetworkState {
    private final boolean connected;
    private final NetworkType type;
    private final String apnName;

    public NetworkState(boolean connected, NetworkType type, String apnName) {
        this.connected = connected;
        this.type = type;
        this.apnName = apnName;
    }

    public boolean isConnected() {
        return connected;
    }

    public NetworkType getType() {
        return type;
    }

    public String getApnName() {
        return apnName;
    }
}
