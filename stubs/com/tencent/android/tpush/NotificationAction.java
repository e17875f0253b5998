package com.tencent.android.tpush;

/** Stand-in for the maker's push SDK notification actions (stubs/, see README). */
public enum NotificationAction {
    clicked(0), delete(2);

    public final long type;

    NotificationAction(long type) {
        this.type = type;
    }
}
