// Stand-in for the QQ open SDK's entry object (the maker's SDK, not served; a sign-in and share service):
// it only holds the app id and the application context the share code creates it with.
package com.tencent.tauth;

import android.content.Context;

public class Tencent {
    private final String appId;
    private final Context context;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }
}
