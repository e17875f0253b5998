/*
 * Reads the active connection from the system service on every call and turns it into a
 * NetworkState, sorting mobile links by radio subtype; it also derives the carrier from the SIM
 * operator code. Both lookups go through Global, so before Global.init they report no connection
 * and no carrier. Listeners are kept in a copy-on-write list.
 */
package com.lordaren.karaoke.upload;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Current network state read from the system; listeners that want to hear of changes. */
public class NetworkDash {
    private static final List<NetworkStateListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Null listeners and ones already present (by equals) are ignored.
     */
    public static void addListener(NetworkStateListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @SuppressWarnings("deprecation")
    public static NetworkState getCurrState() {
        // Null before Global.init, which is then treated like having no active network.
        ConnectivityManager cm = (ConnectivityManager) Global.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A disconnected state has type NONE and a null APN name.
        if (info == null || !info.isConnected()) {
            return new NetworkState(false, NetworkType.NONE, null);
        }
        NetworkType type;
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                type = NetworkType.WIFI;
                break;
            case ConnectivityManager.TYPE_ETHERNET:
                type = NetworkType.ETHERNET;
                break;
            case ConnectivityManager.TYPE_MOBILE:
                type = mobileType(info.getSubtype());
                break;
            default:
                type = NetworkType.OTHER;
        }
        // The network's extra info is passed as the APN name and may be null.
        return new NetworkState(true, type, info.getExtraInfo());
    }

    /**
     * For example, LTE and NR give MOBILE_4G and GPRS gives MOBILE_2G. Any subtype not listed,
     * including unknown ones, counts as MOBILE_3G.
     */
    private static NetworkType mobileType(int subtype) {
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return NetworkType.MOBILE_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_NR:
                return NetworkType.MOBILE_4G;
            default:
                return NetworkType.MOBILE_3G;
        }
    }

    public static boolean isWifi() {
        return getCurrState().getType() == NetworkType.WIFI;
    }

    public static String getApnName() {
        return getCurrState().getApnName();
    }

    /** Carrier from the SIM operator code (MCC 460). */
    public static ServiceProvider getProvider() {
        TelephonyManager tm = (TelephonyManager) Global.getSystemService(Context.TELEPHONY_SERVICE);
        String op = tm == null ? null : tm.getSimOperator();
        // Requires the 460 prefix and at least five characters. Everything after the first three
        // is the network code, so "46001" gives "01" and CHINA_UNICOM, while "460011" gives "011"
        // and falls to OTHER.
        if (op == null || !op.startsWith("460") || op.length() < 5) {
            return ServiceProvider.NONE;
        }
        switch (op.substring(3)) {
            case "00":
            case "02":
            case "07":
                return ServiceProvider.CHINA_MOBILE;
            case "01":
            case "06":
                return ServiceProvider.CHINA_UNICOM;
            case "03":
            case "05":
            case "11":
                return ServiceProvider.CHINA_TELECOM;
            default:
                return ServiceProvider.OTHER;
        }
    }
}
