package com.tencent.android.tpush;

/** Stand-in for the maker's push SDK: the device token of a registration (stubs/, see README). */
public class XGPushRegisterResult {
    public String token;

    public String getToken() {
        return token;
    }
}
