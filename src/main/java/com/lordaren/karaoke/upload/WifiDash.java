/*
 * Static Wi-Fi helpers: getBSSID returns null, so its caller falls back elsewhere, and
 * safeGetWifiManager turns any lookup exception into null.
 */
package com.lordaren.karaoke.upload;

import android.content.Context;
import android.net.wifi.WifiManager;

public class WifiDash {
    public static String getBSSID() {
        return null;
    }

    private static WifiManager safeGetWifiManager() {
        try {
            return (WifiManager) Global.getSystemService(Context.WIFI_SERVICE);
        } catch (Exception e) {
            return null;
        }
    }
}
