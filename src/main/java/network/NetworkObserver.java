package network;

/**
 * Listener for connectivity changes, registered on the event bus under EVENT_KEY.
 */
public interface NetworkObserver {
    String EVENT_KEY = "network.NetworkObserver";

    void onNetworkChanged(boolean isConnected, boolean isWifi);
}
