package com.tencent.qmethod.pandoraex.monitor;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.tencent.qmethod.pandoraex.api.PandoraEx;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the maker's privacy-monitor SDK (stubs/, see README): checked app-list queries. */
public class InstalledAppListMonitor {
    public static List<ResolveInfo> queryIntentActivities(PackageManager pm, Intent intent, int flags) {
        if (!PandoraEx.check("appinfo", "PM#QUERY_INTENT_ACT")) {
            return new ArrayList<>();
        }
        return pm.queryIntentActivities(intent, flags);
    }
}
