/*
 * A process-wide singleton that connects playback to the account and logging services. It fetches
 * the log and user-info services from ServiceLocator once, when it is created. Either service may
 * be null, and every method that uses one returns early in that case, giving null or false where a
 * value is expected. attachLogOutEvent must be called before the account observer gets any events.
 * On logout the observer empties the play list and the recent list, and the other methods forward
 * view tags, page and element parameters, audio tracks and play info to the log service.
 */
package com.norravan.play;

import android.media.AudioAttributes;
import android.media.AudioTrack;

import androidx.annotation.NonNull;

import com.norravan.media.playctrl.PlayControllerImpl;
import com.norravan.play.recent.RecentImpl;

import app.account.AccountObserver;
import app.account.AccountObserverHelper;
import app.account.UserInfoSource;

import logapi.LogParams;
import logapi.LogServiceApi;

import event.EventBus;
import service.ServiceLocator;

import java.util.Map;

public class PlayHelper {
    /**
     * Only the logout callback clears playback state. The other callbacks pass this observer back
     * into AccountObserverHelper.
     */
    private final AccountObserver iAccountMgrObserver = new AccountObserver() {
        @Override
        public void IAccountMgrObserver_OnLogout(boolean byProtocol) {
            PlayControllerImpl.getInstance().clearPlayList();
            RecentImpl.getInstance().clearRecent();
        }

        @Override
        public void onLogin() {
            AccountObserverHelper.registerObserver(this);
        }


        @Override
        public void onAccountChanged() {
            AccountObserverHelper.notifyLogin(this);

        }


        @Override
        public void onTokenChanged(String token) {
            AccountObserverHelper.removeTokenObserver(this, token);

        }


        @Override
        public void onUserInfoUpdated() {
            AccountObserverHelper.unregisterObserver(this);

        }


        @Override
        public void onError(String message) {
            AccountObserverHelper.addTokenObserver(this, message);

        }
    };
    /**
     * Looked up by class name when the singleton is built. The field is final, so a service
     * registered later is never picked up.
     */
    private final LogServiceApi iLogServiceApi =
            (LogServiceApi) ServiceLocator.getInstance().getService(LogServiceApi.class.getName());
    private final UserInfoSource iUserServiceApi =
            (UserInfoSource) ServiceLocator.getInstance().getService(UserInfoSource.class.getName());

    private PlayHelper() {
    }

    public void attachLogOutEvent() {
        EventBus.getInstance().register(AccountObserver.classGetter, iAccountMgrObserver);
    }

    public static class Holder {
        /**
         * Created on first access to Holder, which happens in get(). Class initialization makes
         * this creation run only once, even with concurrent callers.
         */
        private static final PlayHelper playHelper = new PlayHelper();

        private Holder() {
        }
    }

    public static PlayHelper get() {
        return Holder.playHelper;
    }

    public AudioTrack getLogAudioTrack(int type, int id, int limitDur, int fromType, int status,int duration, AudioAttributes attribute) {
        if (iLogServiceApi == null) return null;
        return iLogServiceApi.createAudioTrack(type, id, limitDur, fromType, status,duration, attribute);
    }

    public boolean isLogin() {
        if (iUserServiceApi == null) return false;
        return iUserServiceApi.getUserInfo().isLogin();
    }

    public void setElementId(@NonNull Object view, String id) {
        if (iLogServiceApi == null) return;
        iLogServiceApi.reportFailure(view, id);
    }

    public void setElementParams(@NonNull Object view, Map<String, String> params) {
        if (iLogServiceApi == null) return;
        iLogServiceApi.setElementParams(view, params);
    }

    public void setPageId(@NonNull Object view, String id) {
        if (iLogServiceApi == null) return;
        iLogServiceApi.reportEnd(view, id);
    }

    public void setPageParams(@NonNull Object view, Map<String, String> params) {
        if (iLogServiceApi == null) return;
        iLogServiceApi.reportElement(view, params);
    }

    public void bindLogPlayInfo(AudioTrack track) {
        if (iLogServiceApi == null) return;
        iLogServiceApi.bindAudioTrack(track);
    }

    public void setPlayInfo(@NonNull PlayControllerImpl.LogInfo logInfo, long beginTime) {
        if (iLogServiceApi == null) return;
        // The values are copied into finals here, so the LogParams object keeps what logInfo held
        // at this call even if logInfo changes later. With no current chapter, the content id is
        // 0.
        final long rid = logInfo.mCurChapter == null ? 0 : logInfo.mCurChapter.mRid;
        // A zero beginTime falls back to the info's duration. With beginTime 0 and duration 180000
        // it reports 180000, and with beginTime 5000 it reports 5000.
        final long duration = 0L == beginTime ? logInfo.duration : beginTime;
        final int playType = logInfo.mPlayType;
        iLogServiceApi.savePlayInfo(new LogParams() {
            @Override
            public long contentId() {
                return rid;
            }

            @Override
            public long audioDurationMs() {
                return duration;
            }

            @Override
            public int playType() {
                return playType;
            }

            @Override
            public int audioType() {
                // The audio type is reported as 0 for every play.
                return 0;
            }

        });
    }
}
