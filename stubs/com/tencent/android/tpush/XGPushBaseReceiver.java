package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the maker's push SDK receiver base (stubs/, see README). {@link XGPushManager} sends
 * its results as broadcasts with action {@link #ACTION}; this turns them into the callbacks.
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.tencent.android.xg.vip.action.FEEDBACK";
    static final int TYPE_REGISTER = 1;
    static final int TYPE_SHOWED = 2;
    static final int TYPE_CLICKED = 3;
    static final int TYPE_TEXT = 4;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The receiver dispatches only registration, shown, clicked and text broadcasts and
        // ignores other types, so it never calls the unregister, tag, attribute and account
        // callbacks; the real SDK reports those operations through them.
        int type = intent.getIntExtra("type", 0);
        if (type == TYPE_REGISTER) {
            XGPushRegisterResult r = new XGPushRegisterResult();
            r.token = intent.getStringExtra("token");
            onRegisterResult(context, intent.getIntExtra("errorCode", 0), r);
        } else if (type == TYPE_SHOWED) {
            XGPushShowedResult r = new XGPushShowedResult();
            r.msgId = intent.getLongExtra("msgId", 0);
            r.title = intent.getStringExtra("title");
            r.content = intent.getStringExtra("content");
            r.customContent = intent.getStringExtra("customContent");
            onNotificationShowedResult(context, r);
        } else if (type == TYPE_CLICKED) {
            XGPushClickedResult r = new XGPushClickedResult();
            r.msgId = intent.getLongExtra("msgId", 0);
            r.actionType = intent.getLongExtra("actionType", NotificationAction.clicked.type);
            r.title = intent.getStringExtra("title");
            r.content = intent.getStringExtra("content");
            r.customContent = intent.getStringExtra("customContent");
            onNotificationClickedResult(context, r);
        } else if (type == TYPE_TEXT) {
            XGPushTextMessage m = new XGPushTextMessage();
            m.title = intent.getStringExtra("title");
            m.content = intent.getStringExtra("content");
            m.customContent = intent.getStringExtra("customContent");
            onTextMessage(context, m);
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onQueryTagsResult(Context context, int errorCode, String data, String operateName);

    public abstract void onSetAttributeResult(Context context, int errorCode, String s);

    public abstract void onDeleteAttributeResult(Context context, int errorCode, String s);

    public abstract void onSetAccountResult(Context context, int errorCode, String account);

    public abstract void onDeleteAccountResult(Context context, int errorCode, String account);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotificationShowedResult(Context context, XGPushShowedResult result);

    public abstract void onNotificationClickedResult(Context context, XGPushClickedResult result);
}
