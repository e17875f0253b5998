package com.tencent.cos.xml;

import android.content.Context;

/** Stand-in for the COS SDK's service (stubs/, see README). */
public class CosXmlService {
    public final Context context;
    public final CosXmlServiceConfig config;

    public CosXmlService(Context context, CosXmlServiceConfig config) {
        this.context = context;
        this.config = config;
    }
}
