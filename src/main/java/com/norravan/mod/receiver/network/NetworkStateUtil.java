/*
 * Keeps a process-wide snapshot of connectivity in static volatile fields and tells
 * NetworkObserver listeners when it changes. register() attaches the single INSTANCE receiver to
 * connectivity broadcasts and takes a first snapshot. Each broadcast runs refreshNetworkState on a
 * background executor, and an event is posted through EventBus only if the connected or wifi flag
 * flipped. refreshNetworkState takes wifi, type, level and name from the first connected
 * NetworkInfo. The query helpers read those fields, and isNetworkConnected schedules a throttled
 * background refresh while the snapshot says disconnected.
 */
package com.norravan.mod.receiver.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.qmethod.pandoraex.monitor.NetworkMonitor;

import event.EventBus;

import network.NetworkObserver;

import thread.ThreadUtils;

public class NetworkStateUtil extends BroadcastReceiver {
    public static final String TAG = "NetworkStateUtil";

    public static boolean registered;
    public static Context appContext;
    /**
     * Volatile because executor threads write these fields while any thread may read them.
     */
    public static volatile boolean connected = false;
    public static volatile boolean wifiConnected = false;
    public static volatile String networkName = "None";
    /**
     * Holds one of the TYPE_* constants, which also index NETWORK_TYPE_NAMES.
     */
    public static volatile int networkType;

    public static volatile String networkTypeName = "UNKNOWN";
    public static volatile int networkLevel;

    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_2G = 1;
    public static final int TYPE_3G = 2;
    public static final int TYPE_4G = 3;

    public static final int LEVEL_NONE = 0;
    public static final int LEVEL_LOW = 1;
    public static final int LEVEL_MEDIUM = 2;
    public static final int LEVEL_HIGH = 3;

    public static final String[] NETWORK_TYPE_NAMES = {"UNKNOWN", "2G", "3G", "4G"};
    /**
     * Indexed by the mobile subtype number, and each row is {type, level}. Subtype 3, for example,
     * gives {TYPE_3G, LEVEL_MEDIUM}, so networkTypeName becomes NETWORK_TYPE_NAMES[2], which is
     * "3G". The table has 16 rows, so subtypes 16 and up take the fallback branch in
     * refreshNetworkState.
     */
    public static final int[][] SUBTYPE_TABLE = {
            {TYPE_UNKNOWN, LEVEL_NONE}, //TelephonyManager.NETWORK_TYPE_UNKNOWN
            {TYPE_2G, LEVEL_MEDIUM}, //TelephonyManager.NETWORK_TYPE_GPRS
            {TYPE_2G, LEVEL_LOW}, //TelephonyManager.NETWORK_TYPE_EDGE
            {TYPE_3G, LEVEL_MEDIUM}, //TelephonyManager.NETWORK_TYPE_UMTS
            {TYPE_2G, LEVEL_HIGH}, //TelephonyManager.NETWORK_TYPE_CDMA
            {TYPE_3G, LEVEL_HIGH}, //TelephonyManager.NETWORK_TYPE_EVDO_0
            {TYPE_3G, LEVEL_HIGH}, //TelephonyManager.NETWORK_TYPE_EVDO_A
            {TYPE_UNKNOWN, LEVEL_NONE}, //TelephonyManager.NETWORK_TYPE_1xRTT
            {TYPE_3G, LEVEL_MEDIUM}, //TelephonyManager.NETWORK_TYPE_HSDPA
            {TYPE_3G, LEVEL_MEDIUM}, //TelephonyManager.NETWORK_TYPE_HSUPA
            {TYPE_3G, LEVEL_MEDIUM}, //TelephonyManager.NETWORK_TYPE_HSPA
            {TYPE_UNKNOWN, LEVEL_NONE}, //TelephonyManager.NETWORK_TYPE_IDEN
            {TYPE_3G, LEVEL_HIGH}, //TelephonyManager.NETWORK_TYPE_EVDO_B
            {TYPE_4G, LEVEL_NONE}, //TelephonyManager.NETWORK_TYPE_LTE
            {TYPE_UNKNOWN, LEVEL_NONE}, //TelephonyManager.NETWORK_TYPE_EHRPD
            {TYPE_3G, LEVEL_HIGH}, //TelephonyManager.NETWORK_TYPE_HSPAP
    };

    public static boolean isConnected2() {
        return connected;
    }

    public static boolean isWifi() {
        return wifiConnected;
    }

    /**
     * One shared receiver, so that unregister passes the same object that register registered.
     */
    public static NetworkStateUtil INSTANCE = new NetworkStateUtil();

    /**
     * Runs again only after a successful unregister. If registerReceiver throws, registered stays
     * false and a later call tries again, but the snapshot below is still taken.
     */
    public static void register(Context context) {
        if (registered) {
            return;
        }
        // The application context is stored rather than the caller's, so the static field never
        // keeps an Activity alive; unregister and the background refresh in isNetworkConnected use
        // it.
        appContext = context.getApplicationContext();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        try {
            context.registerReceiver(INSTANCE, filter);
            registered = true;
        } catch (Exception e){}

        // Fills the fields at once, so queries made right after register see the current state.
        refreshNetworkState(context);
    }

    /**
     * Does nothing unless register succeeded. Clearing the flag lets register attach the receiver
     * again later.
     */
    public static void unregister() {
        if (registered && appContext != null) {
            try {
                appContext.unregisterReceiver(INSTANCE);
            } catch (Exception e) { }
            registered = false;
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        final Context finalContext = context;
        // The refresh runs on the NORMAL executor rather than the thread delivering the broadcast.
        ThreadUtils.execute(ThreadUtils.ExecutorType.NORMAL, new Runnable() {

            @Override
            public void run() {
                // The old flags are read before refreshing so the comparison can see a flip. A
                // change of mobile type or level alone fires no event.
                boolean wasConnected = isConnected2();
                boolean wasWifi = isWifi();
                refreshNetworkState(finalContext);
                if (wasConnected != isConnected2() || wasWifi != isWifi()) {
                    EventBus.getInstance().notifyObservers(NetworkObserver.EVENT_KEY, new EventBus.ObjectTask<NetworkObserver>() {
                        @Override
                        public void call() {
                            // Observers receive the flag values at dispatch time, which may
                            // already include a later refresh.
                            ob.onNetworkChanged(isConnected2(), isWifi());
                        }
                    });
                }

            }
        });
    }

    /**
     * If there is no ConnectivityManager, or getAllNetworkInfo fails or returns null, the method
     * returns and leaves every field unchanged.
     */
    public static void refreshNetworkState(Context context) {
        NetworkInfo[] networkInfos = null;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return;
        }
        try {
            networkInfos = cm.getAllNetworkInfo();
        } catch (Exception e) {
        }

        if (networkInfos != null) {
            // The new flags are built in locals and written only after the scan, so readers never
            // see connected cleared partway through.
            boolean newConnected = false;
            boolean newWifiConnected = false;
            for (int index = 0; index < networkInfos.length; index++) {
                NetworkInfo networkInfo = networkInfos[index];
                // Only the first connected entry counts, because every branch below breaks.
                // networkName first takes the type name; on mobile with a known subtype it is then
                // replaced by getExtraInfo().
                if (networkInfo.isConnected()) {
                    newConnected = true;
                    networkName = NetworkMonitor.getTypeName(networkInfo);
                    if (NetworkMonitor.getType(networkInfo) == ConnectivityManager.TYPE_WIFI) {
                        newWifiConnected = true;
                        // On wifi the type is forced to TYPE_UNKNOWN, so isMobileFast, is3G and
                        // is4G are false. networkLevel keeps its earlier value.
                        networkType = TYPE_UNKNOWN;
                        networkTypeName = "WIFI";
                        break;
                    } else if (NetworkMonitor.getType(networkInfo) == ConnectivityManager.TYPE_MOBILE) {
                        int subtype = NetworkMonitor.getSubtype(networkInfo);
                        if (subtype < SUBTYPE_TABLE.length) {
                            networkName = networkInfo.getExtraInfo();
                            networkType = SUBTYPE_TABLE[subtype][0];
                            networkLevel = SUBTYPE_TABLE[subtype][1];
                            networkTypeName = NETWORK_TYPE_NAMES[networkType];
                        } else {
                            // For a subtype past the table, only the type and its name are set,
                            // and networkLevel and networkName keep their earlier values.
                            networkType = TYPE_3G;
                            networkTypeName = "3G";
                        }
                        break;
                    } else {
                        networkTypeName = "UNKNOWN";
                        break;
                    }
                }
            }
            // If no entry was connected, both flags become false, while type, level and names
            // still describe the last connected network seen.
            wifiConnected = newWifiConnected;
            connected = newConnected;
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * True only for TYPE_3G or TYPE_4G, and false on wifi because a wifi refresh sets the type to
     * TYPE_UNKNOWN.
     */
    public static boolean isMobileFast() {
        boolean flag = (getNetworkType() == NetworkStateUtil.TYPE_3G
                || getNetworkType() == NetworkStateUtil.TYPE_4G);
        return isNetworkConnected() && flag;
    }

    /**
     * A cached true returns at once. Otherwise at most one background refresh is scheduled per
     * 20,000 ms, and the still-cached value is returned, so a restored connection shows up only on
     * a later call. For example, while disconnected, calls at 0 s and 5 s schedule one refresh,
     * and the first call after 20 s schedules the next.
     */
    public static boolean isNetworkConnected() {
        if (connected) {
            return true;
        }
        long now = System.currentTimeMillis();
        if ((now - lastCheckTime) > 20000) {
            lastCheckTime = now;
            ThreadUtils.execute(ThreadUtils.ExecutorType.IMMEDIATELY, new Runnable() {
                public void run() {
                    if (getAppContext() != null) {
                        refreshNetworkState(getAppContext());
                    }
                }
            });
        }
        return connected;
    }

    public static long lastCheckTime;

    public static String getNetworkName() {
        return networkName;
    }

    public static boolean is3G() {
        // 2 is TYPE_3G.
        return isNetworkConnected() && getNetworkType() == 2;
    }

    public static boolean is4G() {
        // 3 is TYPE_4G.
        return isNetworkConnected() && getNetworkType() == 3;
    }

    //是否是移动网络
    public static boolean isMobileOnly() {
        // Any connected network that is not wifi counts here, including those whose type name is
        // "UNKNOWN".
        return isNetworkConnected() && !isWifiConnected();
    }

    //是否是计费网络
    public static boolean isMetered() {
        return false;
    }

    public static boolean isWifiConnected() {
        return isNetworkConnected() && wifiConnected;
    }

    /**
     * Wifi counts as fast, and so does mobile at TYPE_3G or TYPE_4G.
     */
    public static boolean isFastNetwork() {
        return isWifiConnected() || isMobileFast();
    }

    public static String getNetworkTypeName() {
        return networkTypeName;
    }

    public static int getNetworkType() {
        return networkType;
    }

    public static int getNetworkLevel() {
        return networkLevel;
    }
}
