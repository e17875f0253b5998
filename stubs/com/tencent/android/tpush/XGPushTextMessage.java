package com.tencent.android.tpush;

/** Stand-in for the maker's push SDK: a pass-through text message (stubs/, see README). */
public class XGPushTextMessage {
    public String title;
    public String content;
    public String customContent;
}
