package com.tencent.qmethod.pandoraex.monitor;

import android.net.NetworkInfo;

import com.tencent.qmethod.pandoraex.api.PandoraEx;

/** Stand-in for the maker's privacy-monitor SDK (stubs/, see README): checked network info. */
@SuppressWarnings("deprecation")
public class NetworkMonitor {
    public static String getTypeName(NetworkInfo info) {
        return PandoraEx.check("network", "NI#G_TYPE_NAME") ? info.getTypeName() : "";
    }

    public static int getType(NetworkInfo info) {
        return PandoraEx.check("network", "NI#G_TYPE") ? info.getType() : -1;
    }

    public static int getSubtype(NetworkInfo info) {
        return PandoraEx.check("network", "NI#G_SUB_TYPE") ? info.getSubtype() : 0;
    }
}
