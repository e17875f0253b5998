package com.tencent.android.tpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.UUID;

/**
 * Stand-in for the maker's push SDK (stubs/, see README). There is no push channel: registering
 * makes and keeps a device token and tells the app's receiver; {@link #deliver} is what the channel
 * does when a message arrives: it shows a notification whose click (and deletion) comes back to the
 * receiver, and reports it shown.
 */
public class XGPushManager {
    static final String CHANNEL = "push";
    static long nextMsgId = 1;

    public static String registerPush(Context context) {
        SharedPreferences sp = context.getSharedPreferences("xg_push", Context.MODE_PRIVATE);
        String token = sp.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("token", token).apply();
        }
        context.sendBroadcast(feedback(context, XGPushBaseReceiver.TYPE_REGISTER).putExtra("token", token));
        return token;
    }

    public static String getToken(Context context) {
        return context.getSharedPreferences("xg_push", Context.MODE_PRIVATE).getString("token", null);
    }

    /** Shows a notification for a message from the push channel; returns its id. */
    public static long deliver(Context context, String title, String content, String customContent) {
        long msgId = nextMsgId++;
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent click = message(context, XGPushBaseReceiver.TYPE_CLICKED, msgId, title, content, customContent)
                .putExtra("actionType", NotificationAction.clicked.type);
        Intent delete = message(context, XGPushBaseReceiver.TYPE_CLICKED, msgId, title, content, customContent)
                .putExtra("actionType", NotificationAction.delete.type);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        Notification.Builder b = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(context, CHANNEL)
                : new Notification.Builder(context);
        Notification n = b.setContentTitle(title).setContentText(content)
                .setSmallIcon(android.R.drawable.stat_notify_chat).setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(context, (int) msgId * 2, click, flags))
                .setDeleteIntent(PendingIntent.getBroadcast(context, (int) msgId * 2 + 1, delete, flags))
                .build();
        nm.notify((int) msgId, n);
        context.sendBroadcast(message(context, XGPushBaseReceiver.TYPE_SHOWED, msgId, title, content, customContent));
        return msgId;
    }

    static Intent message(Context context, int type, long msgId, String title, String content, String custom) {
        return feedback(context, type).putExtra("msgId", msgId).putExtra("title", title)
                .putExtra("content", content).putExtra("customContent", custom);
    }

    static Intent feedback(Context context, int type) {
        return new Intent(XGPushBaseReceiver.ACTION).setPackage(context.getPackageName()).putExtra("type", type);
    }
}
