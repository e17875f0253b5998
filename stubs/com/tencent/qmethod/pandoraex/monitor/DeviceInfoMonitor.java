package com.tencent.qmethod.pandoraex.monitor;

import android.os.Build;

import com.tencent.qmethod.pandoraex.api.PandoraEx;

/** Stand-in for the maker's privacy-monitor SDK (stubs/, see README): checked device info. */
public class DeviceInfoMonitor {
    public static String getModel() {
        return PandoraEx.check("device", "BU#MODEL") ? Build.MODEL : "";
    }
}
