/*
 * Reacts to the broadcast actions sent by the play notification's buttons by driving the shared
 * play controller. The middle button toggles according to the current play status, and exit both
 * stops playback and removes the notification. Unknown or missing actions do nothing.
 */
package com.norravan.play.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norravan.media.playctrl.PlayControllerImpl;

import player.PlayController;

/** Handles the buttons of the play notification: play/pause, next, previous, exit. */
public class PlayNotificationReceiver extends BroadcastReceiver {

    public static final String RECEIVER_PLAY_PLAYING = "com.brirotra.lite.play.PLAYING";
    public static final String RECEIVER_PLAY_NEXT = "com.brirotra.lite.play.NEXT";
    public static final String RECEIVER_PLAY_PRE = "com.brirotra.lite.play.PRE";
    public static final String RECEIVER_EXIT = "com.brirotra.lite.play.EXIT";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent gives a null action, which matches none of the branches below.
        String action = intent == null ? null : intent.getAction();
        PlayController controller = PlayControllerImpl.getInstance();
        if (RECEIVER_PLAY_PLAYING.equals(action)) {
            // Any status other than playing resumes, so the same action both pauses and continues.
            if (controller.getPlayStatus() == PlayController.STATUS_PLAYING) {
                controller.pause();
            } else {
                controller.continuePlay();
            }
        } else if (RECEIVER_PLAY_NEXT.equals(action)) {
            controller.playNext(true);
        } else if (RECEIVER_PLAY_PRE.equals(action)) {
            controller.playPre();
        } else if (RECEIVER_EXIT.equals(action)) {
            controller.stop();
            // Stopping alone does not remove the notification here, so it is cancelled explicitly.
            PlayNotification.cancel(context);
        }
    }
}
