package com.tencent.android.tpush;

/** Stand-in for the maker's push SDK: a notification that was shown (stubs/, see README). */
public class XGPushShowedResult {
    public long msgId;
    public String title;
    public String content;
    public String customContent;

    @Override
    public String toString() {
        return "XGPushShowedResult{msgId=" + msgId + ", title=" + title + ", content=" + content + "}";
    }
}
