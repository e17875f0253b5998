/*
 * Maps a notification action code to a PendingIntent. Four codes broadcast the play, next,
 * previous or exit actions named in PlayNotificationReceiver, limited to this app's package, and
 * one code starts the entry screen by its action string. A code that matches no branch, or any
 * exception while building, yields null, so callers must handle a missing intent.
 */
package com.norravan.play.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class NotificationIntentUtil {

    public static PendingIntent buildIntent(int action, Context mContext) {
        PendingIntent pendingIntent = null;
        try {
            //点击播放
            if (action == 67336) {
                Intent button = new Intent(PlayNotificationReceiver.RECEIVER_PLAY_PLAYING).setPackage(mContext.getPackageName());
                // The broadcasts share request code 0 but carry different actions, so each is a
                // separate PendingIntent. FLAG_UPDATE_CURRENT only refreshes an existing one;
                // FLAG_IMMUTABLE is required from Android 12. The package makes them explicit.
                pendingIntent = PendingIntent.getBroadcast(mContext, 0, button, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else if (action == 67335) {
                //下一首
                Intent button = new Intent(PlayNotificationReceiver.RECEIVER_PLAY_NEXT).setPackage(mContext.getPackageName());
                pendingIntent = PendingIntent.getBroadcast(mContext, 0, button, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else if (action == 67334) {
                //上一首
                Intent button = new Intent(PlayNotificationReceiver.RECEIVER_PLAY_PRE).setPackage(mContext.getPackageName());
                pendingIntent = PendingIntent.getBroadcast(mContext, 0, button, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else if (action == 67343) {
                //退出
                Intent button = new Intent(PlayNotificationReceiver.RECEIVER_EXIT).setPackage(mContext.getPackageName());
                pendingIntent = PendingIntent.getBroadcast(mContext, 0, button, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else if (action == 67333) {
                //打开主页
                String jump = "com.brirotra.lite.splash.EntryActivity";
                Intent button = new Intent(jump).setPackage(mContext.getPackageName());
                // Request code 1 keeps this activity intent separate from the broadcasts, which
                // all use 0. The flags match the broadcast ones.
                pendingIntent = PendingIntent.getActivity(mContext, 1, button, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            }
        } catch (Exception e) {
            // Any failure, such as a null context, drops the whole result instead of propagating.
            return null;
        }

        return pendingIntent;
    }


}
