/*
 * Singleton facade over third-party, user-info, player, book-fetch and logging services looked up
 * from ServiceLocator, giving task pages null-checked access to them. Each method checks its
 * service first and returns a neutral value (false, -1, 0, null or nothing) when that service is
 * absent. Player events arrive through one PlayerEventListener registered on the EventBus while at
 * least one PlayStateListener is attached; it fans out play-state changes to those listeners and
 * passes other callbacks to PlayerUtils. Upload and account callbacks are adapted to the smaller
 * UploadCallback and ActionCallback interfaces.
 */
package app.task;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norravan.mod.bean.BookBean;
import com.norravan.mod.bean.ChapterBean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.account.UserInfoSource;
import app.book.listener.BookFetcher;
import event.EventBus;
import player.PlayController;
import player.PlayerEventListener;
import player.PlayerService;
import player.PlayerUtils;
import player.AudioPlayer;
import report.ReportContext;
import scheme.SchemeRouter;
import service.ServiceLocator;
import logapi.LogServiceApi;
import thirdparty.ThirdPartyApi;
import thirdparty.ThirdPartyModule;

/**
 * 播放控制管理器
 */
public class PlaybackController {
    /**
     * Plain ArrayList touched by addListener, removeListener and the player callbacks; an instance
     * added twice is notified twice and needs two removals.
     */
    public final List<PlayStateListener> listeners = new ArrayList<>();

    /**
     * Reduced callback for uploadImage: failures carry only a message, and a cancelled upload is
     * reported through onFail.
     */
    public interface UploadCallback {
        void onSuc(String path);

        void onFail(String error);

        void onProgress(long current, long total);
    }

    /**
     * Result of fetchTaskStatus; success carries no data.
     */
    public interface ActionCallback {
        void onSuccess();

        void onFail(int code, String error);
    }

    /**
     * Receives the play-state callbacks forwarded by playerListener.
     */
    public interface PlayStateListener {
        void onContinue();

        void onPause();

        void onPlay();

        void onError();

        void onStopped();

        void onRealPlay();
    }

    /**
     * Constant values equal the raw player codes 0 to 4 that getPlayStatus2 maps, with -1 for
     * anything else.
     */
    @IntDef({PlayStatus.STATUS_IDLE,
            PlayStatus.STATUS_PREPARING,
            PlayStatus.STATUS_PLAYING,
            PlayStatus.STATUS_PAUSED,
            PlayStatus.STATUS_STOPPED,
            PlayStatus.STATUS_UNKNOWN})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PlayStatus {
        int STATUS_UNKNOWN = -1;
        int STATUS_IDLE = 0;
        int STATUS_PREPARING = 1;
        int STATUS_PLAYING = 2;
        int STATUS_PAUSED = 3;
        int STATUS_STOPPED = 4;
    }

    /**
     * The instance is created when Holder is first initialized, which the JVM does once, on first
     * use of Holder.
     */
    public static class Holder {
        public static final PlaybackController INSTANCE = new PlaybackController();

        public static PlaybackController getInstance() {
            return INSTANCE;
        }
    }

    public static PlaybackController getInstance() {
        return Holder.getInstance();
    }

    /**
     * Registered with the EventBus only while listeners is non-empty; see addListener and
     * removeListener.
     */
    public final PlayerEventListener playerListener = new PlayerEventListener() {
        @Override
        public void cacheProgress(int total, int progress) {
            // Callbacks other than play-state changes are handed to PlayerUtils dispatch helpers
            // together with this listener, not to listeners.
            PlayerUtils.dispatchCacheProgress(this, total, progress);
        }

        @Override
        public void cacheFinished(String md5Code, long duration) {
            PlayerUtils.dispatchCacheFinished(this, md5Code, duration);
        }

        @Override
        public void onPreStart(boolean isLiveMode) {

        }

        @Override
        public void onContinue() {
            for (PlayStateListener listener : listeners) {
                listener.onContinue();
            }
        }

        @Override
        public void onPause() {
            for (PlayStateListener listener : listeners) {
                listener.onPause();
            }
        }

        // Failure code and message are dropped; listeners only learn that an error happened.
        @Override
        public void onFailed(int failCode, String failMsg) {
            for (PlayStateListener listener : listeners) {
                listener.onError();
            }
        }

        @Override
        public void onPlay() {
            for (PlayStateListener listener : listeners) {
                listener.onPlay();
            }
        }

        @Override
        public void onStop(boolean isCompleted) {
            // Only a completed stop reaches listeners as onStopped; other stops are not forwarded.
            if (isCompleted) {
                for (PlayStateListener listener : listeners) {
                    listener.onStopped();
                }
            }
        }

        @Override
        public void FFTDataReceive(float[] newData, float[] sampling) {
            PlayerUtils.dispatchFFTDataReceive(this, newData, sampling);
        }

        @Override
        public void volumeChanged(int volume) {
            PlayerUtils.dispatchVolumeChanged(this, volume);
        }

        @Override
        public void muteChanged(boolean isMute) {
            PlayerUtils.dispatchMuteChanged(this, isMute);
        }

        @Override
        public void speedChanged(float speed) {
            PlayerUtils.dispatchSpeedChanged(this, speed);
        }

        @Override
        public void onRealPlay() {
            for (PlayStateListener listener : listeners) {
                listener.onRealPlay();
            }
        }

        @Override
        public void playModeChanged(int mode) {
            PlayerUtils.dispatchPlayModeChanged(this, mode);
        }

        @Override
        public void playProgress(int duration, int position) {
            PlayerUtils.dispatchPlayProgress(this, duration, position);
        }

        @Override
        public void seekSuccess(int progress) {
            PlayerUtils.dispatchSeekSuccess(this, progress);
        }

        @Override
        public void clearPlayList() {
            PlayerUtils.dispatchClearPlayList(this);
        }
    };
    /**
     * Looked up once when the singleton is built and final, so a service registered later is never
     * seen here; each may be null.
     */
    @Nullable
    public final ThirdPartyModule imageUploader = (ThirdPartyModule) ServiceLocator.getInstance().getService(ThirdPartyModule.class.getName());
    @Nullable
    public final UserInfoSource taskManager = (UserInfoSource) ServiceLocator.getInstance().getService(UserInfoSource.class.getName());
    @Nullable
    public final PlayerService playerProxy = (PlayerService) ServiceLocator.getInstance().getService(PlayerService.class.getName());
    @Nullable
    public final BookFetcher audioUploader = (BookFetcher) ServiceLocator.getInstance().getService(BookFetcher.class.getName());
    @Nullable
    public final LogServiceApi statisticsReporter = (LogServiceApi) ServiceLocator.getInstance().getService(LogServiceApi.class.getName());

    /**
     * Unregisters playerListener whenever the list is empty after removal, including when the
     * listener was not present.
     */
    public void removeListener(PlayStateListener listener) {
        listeners.remove(listener);
        if (listeners.size() == 0) {
            EventBus.getInstance().unregister(PlayerEventListener.EVENT_KEY, playerListener);
        }
    }

    /**
     * Passes the album and radio ids to BookFetcher.fetchChapter; with no fetcher the callback is
     * never called.
     */
    public void uploadCover(ReportContext pageInfo, long albumId, long radioId, @NonNull BookFetcher.ResultCallback<String> callback) {
        if (audioUploader == null) {
            return;
        }

        audioUploader.fetchChapter(pageInfo, albumId, radioId, callback);
    }

    /**
     * True only when a user-info source exists and its current user reports logged in.
     */
    public boolean isTaskActive() {
        if (taskManager == null) {
            return false;
        }

        return taskManager.getUserInfo().isLogin();
    }

    public ThirdPartyApi getUploadTask() {
        return imageUploader == null ? null : imageUploader.getApiProvider();
    }

    public void cancelUpload(long requestId) {
        if (imageUploader == null) {
            return;
        }

        // -1 is the id uploadImage returns when it could not start, so it is ignored here.
        if (-1 == requestId) {
            return;
        }

        imageUploader.removeTask(requestId);
    }

    /**
     * Clears the play controller's cache for the book and radio ids; no-op without a player
     * service.
     */
    public void clearPlayCache2(long bookId, long radioId) {
        if (playerProxy == null) {
            return;
        }

        playerProxy.getPlayController().clearPlayCache(bookId, radioId);
    }

    public void continuePlay2() {
        if (playerProxy == null) {
            return;
        }

        playerProxy.getPlayController().continuePlay();
    }

    public PlayController getPlayController() {
        return playerProxy == null ? null : playerProxy.getPlayController();
    }

    /**
     * Example: raw 3 maps to STATUS_PAUSED; raw 7 or a missing player service gives STATUS_UNKNOWN
     * (-1).
     */
    public @PlayStatus
    int getPlayStatus2() {
        if (playerProxy == null) {
            return PlayStatus.STATUS_UNKNOWN;
        }

        final int status = playerProxy.getPlayController().getPlayStatus();
        switch (status) {
            case 0:
                return PlayStatus.STATUS_IDLE;
            case 1:
                return PlayStatus.STATUS_PREPARING;
            case 2:
                return PlayStatus.STATUS_PLAYING;
            case 3:
                return PlayStatus.STATUS_PAUSED;
            case 4:
                return PlayStatus.STATUS_STOPPED;
            default:
                return PlayStatus.STATUS_UNKNOWN;
        }
    }

    /**
     * -1 signals that no user-info source is available.
     */
    public int getAptitudeStatus() {
        if (taskManager == null) {
            return -1;
        }

        return taskManager.getUserInfo().getAptitudeStatus();
    }

    /**
     * Returns the user's auth status, or -1 without a user-info source.
     */
    public int getTaskTarget() {
        if (taskManager == null) {
            return -1;
        }

        return taskManager.getUserInfo().getAuthStatus();
    }

    public BookBean getCurrentBook2() {
        if (playerProxy == null) {
            return null;
        }

        return playerProxy.getPlayController().getCurrentBook();
    }

    public ChapterBean getCurrentChapter2() {
        if (playerProxy == null) {
            return null;
        }

        return playerProxy.getPlayController().getCurrentChapter();
    }

    public AudioPlayer createSimplePlay() {
        return playerProxy == null ? null : playerProxy.createSimplePlay();
    }

    /**
     * A null callback makes this a no-op; without a user-info source it fails at once with code
     * -1000 and an empty message, otherwise it requests fresh user info and reports only success
     * or the source's code and message.
     */
    public void fetchTaskStatus(ActionCallback callback) {
        if (callback == null) {
            return;
        }
        if (taskManager == null) {
            callback.onFail(-1000, "");
            return;
        }

        taskManager.requestUserInfo(new UserInfoSource.Callback2<UserInfoSource.UserInfo>() {
            @Override
            public void onSuc(UserInfoSource.UserInfo result) {
                callback.onSuccess();
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onFail(code, msg);
            }
        });
    }

    /**
     * 0 when no user-info source is present.
     */
    public long getAccountId() {
        if (taskManager == null) {
            return 0;
        }

        return taskManager.getUserInfo().getUserId();
    }

    /**
     * Returns the module's isSupported result for the path, false without the module.
     */
    public boolean isFileUploaded(String filePath) {
        if (imageUploader == null) {
            return false;
        }

        return imageUploader.isSupported(filePath);
    }

    /**
     * Clears the cached user info held by the source.
     */
    public void refreshTask() {
        if (taskManager == null) {
            return;
        }

        taskManager.clearUserInfo();
    }

    public void pausePlay() {
        if (playerProxy == null) {
            return;
        }

        playerProxy.getPlayController().pause();
    }

    /**
     * Does nothing if the player service, chapter list or book is null. The play scheme with task
     * id, task type and album id is started before playback; if the current chapter has the same
     * mRid as books[position], playback continues instead of restarting at progress.
     */
    public void playChapter(BookBean model, List<ChapterBean> books, int position, int progress, long taskId, int taskType) {
        if (playerProxy == null || books == null || model == null) {
            return;
        }

        ChapterBean playingChapter = playerProxy.getPlayController().getCurrentChapter();
        SchemeRouter.createRequest("tmpodcast://open/play?from=task&taskId=" + taskId + "&taskType=" + taskType + "&albumId=" + model.mBookId).start();
        // position must be a valid index of books whenever a chapter is current, or get throws.
        if (playingChapter != null && playingChapter.mRid == books.get(position).mRid) {
            playerProxy.getPlayController().continuePlay();
        } else {
            playerProxy.getPlayController().play(model, books, position, progress);
        }
    }

    public void buildPlayList(@Nullable BookBean model, String resBean, String resBean1) {
        if (playerProxy == null) {
            return;
        }

        BookBean newBean = model == null ? new BookBean() : model;
        final List<ChapterBean> chapters = new ArrayList<>();
        final ChapterBean chapterBean = new ChapterBean();
        chapterBean.mFilePath = resBean;
        chapterBean.mName = resBean1;
        chapters.add(chapterBean);

    }

    /**
     * The first listener registers playerListener, so events flow only while someone listens.
     */
    public void addListener(PlayStateListener listener) {
        if (listeners.size() == 0) {
            EventBus.getInstance().register(PlayerEventListener.EVENT_KEY, playerListener);
        }

        listeners.add(listener);
    }

    /**
     * Forwards key and event to the log service's reportFailure; ignored when no log service
     * exists.
     */
    public void reportElementEvent(@NonNull Object key, String event) {
        if (statisticsReporter == null) {
            return;
        }

        statisticsReporter.reportFailure(key, event);
    }

    /**
     * Sets element parameters for key on the log service; ignored when no log service exists.
     */
    public void reportElementParams(@NonNull Object key, Map<String, String> map) {
        if (statisticsReporter == null) {
            return;
        }

        statisticsReporter.setElementParams(key, map);
    }

    /**
     * Passes value to the log service's reportFailure for key; ignored when none exists.
     */
    public void setElementValue(@NonNull Object key, String value) {
        if (statisticsReporter == null) {
            return;
        }

        statisticsReporter.reportFailure(key, value);
    }

    public void reportElementParamsMap(@NonNull Object key, Map<String, String> map) {
        if (statisticsReporter == null) {
            return;
        }

        statisticsReporter.setElementParams(key, map);
    }

    /**
     * Returns the request id from the module's download call, or -1 when either the module or the
     * user-info source is missing; the current user id and token are passed along with the path
     * and size.
     */
    public long uploadImage(@NonNull String filePath, int width, int height, @NonNull final UploadCallback callback) {
        if (imageUploader == null || taskManager == null) {
            return -1;
        }

        long accountId = taskManager.getUserInfo().getUserId();
        String ticket = taskManager.getUserInfo().getToken();
        return imageUploader.download(filePath, width, height, accountId, ticket, new ThirdPartyModule.DownloadCallback() {
            @Override
            public void onSuc(String result) {
                callback.onSuc(result);
            }

            // The error code is dropped; only the message reaches the caller.
            @Override
            public void onFail(int code, String msg) {
                callback.onFail(msg);
            }

            @Override
            public void onProgress(long current, long total) {
                callback.onProgress(current, total);
            }

            // Cancellation becomes onFail with a fixed message, so callers see it as a failure.
            @Override
            public void onCancel() {
                callback.onFail("取消图片上传");
            }
        });
    }
}
