package com.tencent.android.tpush;

/** Stand-in for the maker's push SDK: a notification that was clicked or cleared (stubs/, see README). */
public class XGPushClickedResult {
    public long msgId;
    public long actionType;
    public String title;
    public String content;
    public String customContent;

    public long getActionType() {
        return actionType;
    }

    public String getCustomContent() {
        return customContent;
    }

    @Override
    public String toString() {
        return "XGPushClickedResult{msgId=" + msgId + ", actionType=" + actionType + ", title=" + title + "}";
    }
}
