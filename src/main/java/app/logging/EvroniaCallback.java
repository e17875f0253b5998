package app.logging;

/**
 * Receives every log line that FenbeDor builds (FenbeDor.remoteLogger; handed in through EvroniaApi.setCallback).
 */
public interface EvroniaCallback {
    void onLog(String message);
}
