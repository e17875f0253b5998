/*
 * Builds and posts the ongoing playback notification from the shared play controller's current
 * chapter, book and play status. Every player event except onPreStart rebuilds it through
 * update(), and clearPlayList removes it. With no current chapter, update() cancels it instead.
 * Each button gets its own pending intent from NotificationIntentUtil.buildIntent, one code per
 * action.
 */
package com.norravan.play.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.norravan.media.playctrl.PlayControllerImpl;
import com.norravan.mod.bean.ChapterBean;

import player.PlayController;
import player.PlayerEventListener;

/** The play notification: title of the chapter, previous / play-pause / next / exit buttons. */
public class PlayNotification implements PlayerEventListener {

    /**
     * The same id is used by notify and cancel, so each update replaces the earlier notification
     * in place.
     */
    static final int NOTIFICATION_ID = 67330;
    static final String CHANNEL_ID = "play";

    private final Context context;

    public PlayNotification(Context context) {
        // Keeping the application context means this listener does not hold on to a caller's
        // activity.
        this.context = context.getApplicationContext();
    }

    public static void cancel(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(NOTIFICATION_ID);
    }

    void update() {
        PlayController controller = PlayControllerImpl.getInstance();
        ChapterBean chapter = controller.getCurrentChapter();
        // Nothing is playing, so any notification still shown is removed rather than left stale.
        if (chapter == null) {
            cancel(context);
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From API 26 a notification needs an existing channel; creating one that already exists
        // does not change it.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "播放", NotificationManager.IMPORTANCE_LOW));
        }
        // This flag picks the icon and label of the middle action and whether the notification is
        // ongoing.
        boolean playing = controller.getPlayStatus() == PlayController.STATUS_PLAYING;
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(chapter.mName)
                .setContentText(controller.getCurrentBook() == null ? "" : controller.getCurrentBook().mName)
                .setContentIntent(NotificationIntentUtil.buildIntent(67333, context))
                .addAction(android.R.drawable.ic_media_previous, "上一首", NotificationIntentUtil.buildIntent(67334, context))
                .addAction(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play,
                        playing ? "暂停" : "播放", NotificationIntentUtil.buildIntent(67336, context))
                .addAction(android.R.drawable.ic_media_next, "下一首", NotificationIntentUtil.buildIntent(67335, context))
                .addAction(android.R.drawable.ic_menu_close_clear_cancel, "退出", NotificationIntentUtil.buildIntent(67343, context))
                .setOngoing(playing)
                .build();
        // Posting under the fixed id overwrites the previous notification.
        manager.notify(NOTIFICATION_ID, notification);
    }

    @Override
    public void onPreStart(boolean fromUser) {
    }

    @Override
    public void onPlay() {
        update();
    }

    @Override
    public void onRealPlay() {
        update();
    }

    @Override
    public void onPause() {
        update();
    }

    @Override
    public void onContinue() {
        update();
    }

    @Override
    public void onStop(boolean completed) {
        update();
    }

    @Override
    public void onFailed(int code, String msg) {
        update();
    }

    @Override
    public void clearPlayList() {
        cancel(context);
    }
}
