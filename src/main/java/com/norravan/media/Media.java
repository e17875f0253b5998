package com.norravan.media;

import android.content.Context;
import android.util.Pair;

import com.norravan.media.playctrl.PlayControllerImpl;
import com.norravan.play.PlayHelper;
import com.norravan.play.notification.PlayNotification;
import com.norravan.play.templist.TempListPlayObserver;
import com.norravan.simpleplay.SimplePlayControl;

import annotation.ModuleRegister;
import modules.ModuleInitializer;
import event.EventBus;
import player.AudioPlayer;
import player.PlayController;
import player.PlayerEventListener;
import player.PlayerService;

/**
 * The player module: registers the player service; on start, the play notification and the
 * temporary play list loader listen to the player, and a logout clears the play list and history.
 */
@ModuleRegister(moduleName = "media")
public class Media extends ModuleInitializer {

    static final PlayerService SERVICE = new PlayerService() {
        @Override
        public PlayController getPlayController() {
            return PlayControllerImpl.getInstance();
        }

        @Override
        public AudioPlayer createSimplePlay() {
            return new SimplePlayControl();
        }
    };

    @Override
    public Pair<String, Object> getServicePair() {
        return new Pair<>(PlayerService.class.getName(), SERVICE);
    }

    @Override
    public void init(Context context) {
        EventBus.getInstance().register(PlayerEventListener.EVENT_KEY, new PlayNotification(context));
        EventBus.getInstance().register(PlayerEventListener.EVENT_KEY, new TempListPlayObserver());
        PlayHelper.get().attachLogOutEvent();
    }

    @Override
    public void initAfterAgreeProtocol(Context context) {
    }
}
