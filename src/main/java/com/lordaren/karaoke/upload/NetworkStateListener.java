/*
 * Receives network changes; UploadManager implements it to notify native code.
 */
package com.lordaren.karaoke.upload;

public interface NetworkStateListener {
    void onNetworkStateChanged(NetworkState oldState, NetworkState newState);
}
