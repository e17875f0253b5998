/*
 * Wraps the account, playback, upload/file-picking and statistics services behind one singleton,
 * looking each up once from ServiceLocator in the constructor. Any of those services may be
 * absent, so each method checks for null and falls back to false, -1, an empty string, null or no
 * action. Playback events from EventBus reach playListener, which forwards state changes to the
 * PlayStateListener objects in callbacks; addPlayStateListener and removePlayStateListener
 * register and unregister it as that list fills and empties, so they should be called in pairs.
 * Files chosen through pickAudio or selectLocalAudio come back as paths that upload can send, and
 * the host must forward activity results through onActivityResult for the picker to report them.
 */
package app.player;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.norravan.mod.bean.BookBean;
import com.norravan.mod.bean.ChapterBean;
import com.norravan.mod.utils.LRSign;

import app.account.UserInfoSource;
import app.toast.ToastUtils;
import app.ui.AppBootstrap;
import app.ui.AppInfo;
import navigation.AppNavigator;
import logapi.LogServiceApi;
import player.PlayerEventListener;
import player.PlayerService;
import fileutils.FileHashUtils;
import service.ServiceLocator;
import scheme.SchemeRouter;
import thirdparty.ThirdPartyApi;
import thirdparty.ThirdPartyModule;
import thirdparty.ThirdPartyShareHandler;
import event.EventBus;
import permission.PermissionCallback;
import permission.PermissionHelper;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PlayerFacade {
    public static final String NETWORK_UNAVAILABLE_TIP = "网络不可用，请检查网络设置";
    public static final String UPLOADING_TIP = "上传中，请稍后";
    public static final String UPLOAD_FAILED_TIP = "上传失败，点击再次上传";
    /**
     * Account service from ServiceLocator, or null if none is registered; it is final, so it is
     * not looked up again later.
     */
    public final UserInfoSource player;  //模块接口
    public final PlayerService playController;
    public final ThirdPartyModule uploadService;
    public final LogServiceApi statsReporter;  //自定义stat
    /**
     * Listeners are dispatched in the order they were added. A listener added twice is called
     * twice per event, and one remove call removes only one of those entries.
     */
    public List<PlayStateListener> callbacks = new ArrayList<>();

    /**
     * Kept only in source, so it serves as a namespace of int constants. Codes 0 to 4 match the
     * raw player codes that getPlayStatusCode maps; -1 stands for any other value.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PlayStatus {
        int STATE_UNKNOWN = -1;
        int STATE_STOPPED = 0;
        int STATE_PLAYING = 1;
        int STATE_PAUSED = 2;
        int STATE_BUFFERING = 3;
        int STATE_PREPARING = 4;
    }

    /**
     * Registered with EventBus only while callbacks is non-empty. Each event goes to every
     * listener in the order they were added.
     */
    public PlayerEventListener playListener = new PlayerEventListener() {
        // This callback and the ones up to FFTDataReceive are ignored; only the play-state
        // callbacks below reach the listeners.
        @Override
        public void onPreStart(boolean b) {

        }

        @Override
        public void cacheProgress(int total, int progress) {
        }

        @Override
        public void cacheFinished(String md5, long duration) {
        }

        @Override
        public void clearPlayList() {
        }

        @Override
        public void playProgress(int duration, int position) {
        }

        @Override
        public void seekSuccess(int progress) {
        }

        @Override
        public void volumeChanged(int volume) {
        }

        @Override
        public void muteChanged(boolean mute) {
        }

        @Override
        public void playModeChanged(int mode) {
        }

        @Override
        public void speedChanged(float speed) {
        }

        @Override
        public void FFTDataReceive(float[] fft, float[] wave) {
        }

        @Override
        public void onContinue() {
            for (PlayStateListener playStateListener : callbacks) {
                playStateListener.onContinue();
            }
        }

        @Override
        public void onPause() {
            for (PlayStateListener playStateListener : callbacks) {
                playStateListener.onPause();
            }
        }

        @Override
        public void onRealPlay() {
            for (PlayStateListener playStateListener : callbacks) {
                playStateListener.onRealPlay();
            }
        }

        // A failure reaches listeners as a pause, through this listener's own onPause, so they get
        // no separate failure signal and the error code and message are dropped.
        @Override
        public void onFailed(int i, String s) {
            onPause();
        }

        // Only a true flag is forwarded, as onStop2; onStop(false) reaches no listener.
        @Override
        public void onStop(boolean stoped) {
            if (stoped) {
                for (PlayStateListener playStateListener : callbacks) {
                    playStateListener.onStop2();
                }
            }
        }

        @Override
        public void onPlay() {
            for (PlayStateListener playStateListener : callbacks) {
                playStateListener.onPlay();
            }
        }
    };

    /**
     * Each service is found by its interface's class name and cast to that interface; an
     * unregistered service leaves its field null for the life of the singleton.
     */
    public PlayerFacade() {
        player = (UserInfoSource) ServiceLocator.getInstance().getService(UserInfoSource.class.getName());
        playController = (PlayerService) ServiceLocator.getInstance().getService(PlayerService.class.getName());
        uploadService = (ThirdPartyModule) ServiceLocator.getInstance().getService(ThirdPartyModule.class.getName());
        statsReporter = (LogServiceApi) ServiceLocator.getInstance().getService(LogServiceApi.class.getName());

    }

    /**
     * The first call initialises InstanceHolder, which builds the single instance.
     */
    public static PlayerFacade getInstance() {
        return InstanceHolder.get();
    }

    /**
     * Attaches the fragment to the third-party handler. If the callback is a
     * FacadeFilterSuccessCallback, its accept decides each result code; otherwise every result is
     * accepted. With no upload service the callback is not called at all.
     */
    public void pickAudio(Fragment fragment, @NonNull FacadeSuccessCallback callback) {
        if (uploadService != null) {
            uploadService.getThirdPartyHandler().attachFragment(fragment, new ThirdPartyShareHandler.ResultCallback() {
                @Override
                public boolean onResultCode(int requestCode, int resultCode, long nowTime) {
                    if (callback instanceof FacadeFilterSuccessCallback) {
                        return ((FacadeFilterSuccessCallback) callback).accept(requestCode, resultCode, nowTime);
                    }
                    return true;
                }

                @Override
                public void onPath(String path) {
                    callback.onSuc(path);
                }
            });
        }
    }


    /**
     * Reports false when no account service is registered, rather than reading user info.
     */
    public boolean isLoggedIn() {
        if (player == null) {
            return false;
        }
        return player.getUserInfo().isLogin();
    }

    public boolean isVerified() {
        if (player == null) {
            return false;
        }
        return player.getUserInfo().isVerified();
    }

    public void openLoginPage() {
        SchemeRouter.createRequest("tmpodcast://open/user?page=login").start();
    }

    /**
     * Forwards the result to the third-party handler that pickAudio and selectLocalAudio rely on;
     * without this forwarding the handler is not given the activity result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (uploadService != null) {
            uploadService.getThirdPartyHandler().onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Builds the fragment with a null first argument and the given string, then pushes it onto the
     * navigation stack.
     */
    public void openThirdPartyPage(String s) {
        if (uploadService != null) {
            Fragment fragment = uploadService.createFragment(null, s);
            AppNavigator.getInstance().push(fragment);
        }
    }

    /**
     * Only the two URLs are passed through Uri.encode; faceOrderNo and type are appended exactly
     * as given.
     */
    public void openAuthPage(String verifiedUrl, String callbackUrl, String faceOrderNo, String type) {
        SchemeRouter.createRequest("tmpodcast://open/mine/auth?url=" + Uri.encode(verifiedUrl) + "&callbackUrl=" + Uri.encode(callbackUrl) + "&faceOrderNo=" + faceOrderNo + "&type=" + type).start();
    }

    public void setPlayProgress(long l) {
        if (uploadService != null) {
            uploadService.removeTask(l);
        }
    }

    // 空实现
    public void releaseTask(long taskId) {
    }

    /**
     * Returns null without an upload service, so callers must check the result.
     */
    public ThirdPartyApi getUploadConfig() {
        if (uploadService != null) {
            return uploadService.getApiProvider();
        }
        return null;
    }

    /**
     * Without an account service this returns at once and the callback is never invoked.
     */
    public void registerLoginListener(UserInfoSource.Callback2<UserInfoSource.UserInfo> uMyZanlistUserInfoFacadeCallback) {
        if (player == null) {
            return;
        }
        player.requestUserInfo(uMyZanlistUserInfoFacadeCallback);
    }

    /**
     * Returns -1 when no account service is registered; otherwise it returns the user info's auth
     * status.
     */
    public int getAccountType() {
        if (player == null) {
            return -1;
        }
        return player.getUserInfo().getAuthStatus();
    }

    public void openRealNameAuth() {
        SchemeRouter.createRequest("tmpodcast://open/mine/realName").start();
    }

    /**
     * Returns null when there is no playback service; otherwise it returns the controller's
     * current book unchanged.
     */
    public BookBean getCurrentBook3() {
        if (playController == null) {
            return null;
        }
        BookBean currentBook = playController.getPlayController().getCurrentBook();
        return currentBook;
    }

    public ChapterBean getCurrentChapter3() {
        if (playController == null) {
            return null;
        }
        ChapterBean currentChapter = playController.getPlayController().getCurrentChapter();
        return currentChapter;
    }

    /**
     * Wraps one local file as a single-chapter list and plays it from index 0 with pageType 0. A
     * null book is replaced by a new BookBean, and the book that is passed in has mCount set to 1.
     * Example: playFile(null, 42, path, name) plays a new book whose only chapter has mRid 42.
     */
    public void playFile(@Nullable BookBean book, long mRid, String mFilePath, String mName) {
        if (playController == null) {
            return;
        }
        List<ChapterBean> audios = new ArrayList<>();
        if (book == null) {
            book = new BookBean();
        }
        ChapterBean chapterBean = new ChapterBean();
        chapterBean.mFilePath = mFilePath;
        chapterBean.mName = mName;
        chapterBean.mRid = mRid;
        audios.add(chapterBean);
        book.mCount = 1;
        playChapters(book, audios, 0, 0);
    }

    /**
     * Opens the player page before deciding what to play. If the current chapter's mRid equals the
     * one at position, playback resumes and book and list are ignored. For example, if rid 7 is
     * current and list[2].mRid is 7, continuePlay runs. The position must index into the list; an
     * empty list or an out-of-range position makes get throw.
     */
    public void playChapters(BookBean book, List<ChapterBean> mChapterItemDatas, int position, int pageType) {
        if (playController == null) {
            return;
        }
        if (mChapterItemDatas == null) {
            return;
        }
        ChapterBean current = playController.getPlayController().getCurrentChapter();
        SchemeRouter.createRequest("tmpodcast://open/play?from=album").start();
        if (current != null && current.mRid == mChapterItemDatas.get(position).mRid) {
            playController.getPlayController().continuePlay();
        } else {
            playController.getPlayController().play(book, mChapterItemDatas, position, pageType);
        }

    }

    public void pausePlay() {
        if (playController == null) {
            return;
        }
        playController.getPlayController().pause();
    }

    public void resumePlay() {
        if (playController == null) {
            return;
        }
        playController.getPlayController().continuePlay();
    }

    /**
     * Raw codes 0 to 4 map to the PlayStatus constant of the same value. Any other code, such as
     * 9, leaves STATE_UNKNOWN (-1), as does a missing playback service.
     */
    public int getPlayStatusCode() {
        int playStatusCode = PlayStatus.STATE_UNKNOWN;
        if (playController == null) {
            return playStatusCode;
        }
        int status = playController.getPlayController().getPlayStatus();
        switch (status) {
            case 0:
                playStatusCode = PlayStatus.STATE_STOPPED;
                break;
            case 1:
                playStatusCode = PlayStatus.STATE_PLAYING;
                break;
            case 2:
                playStatusCode = PlayStatus.STATE_PAUSED;
                break;
            case 3:
                playStatusCode = PlayStatus.STATE_BUFFERING;
                break;
            case 4:
                playStatusCode = PlayStatus.STATE_PREPARING;
                break;
        }
        return playStatusCode;
    }

    /**
     * The EventBus registration happens only when the list goes from empty to one entry, so later
     * additions reuse the same registration.
     */
    public void addPlayStateListener(PlayStateListener playStateListener) {
        if (callbacks.size() == 0) {
            EventBus.getInstance().register(PlayerEventListener.EVENT_KEY, playListener);
        }
        callbacks.add(playStateListener);
    }

    /**
     * Unregisters whenever the list is empty after the removal, even when the listener was not in
     * the list.
     */
    public void removePlayStateListener(PlayStateListener playStateListener) {
        callbacks.remove(playStateListener);
        if (callbacks.size() == 0) {
            EventBus.getInstance().unregister(PlayerEventListener.EVENT_KEY, playListener);
        }
    }

    /**
     * Each of the four statistics setters from here on does nothing without a stats service;
     * otherwise it passes its two arguments unchanged to one statsReporter method.
     */
    public void setElementId(@NonNull Object element, String elementId) {
        if (statsReporter == null) {
            return;
        }
        statsReporter.reportFailure(element, elementId);
    }

    public void setElementParams(@NonNull Object element, Map<String, String> params) {
        if (statsReporter == null) {
            return;
        }
        statsReporter.setElementParams(element, params);
    }

    public void setPageId(@NonNull Object page, String pageId) {
        if (statsReporter == null) {
            return;
        }
        statsReporter.reportEnd(page, pageId);
    }

    public void setPageParams(@NonNull Object page, Map<String, String> params) {
        if (statsReporter == null) {
            return;
        }
        statsReporter.reportElement(page, params);
    }

    public String getToken() {
        if (player == null) {
            return "";
        }
        // Returns the login token from user info.
        return player.getUserInfo().getToken();
    }

    public String getNickname() {
        if (player == null) {
            return "";
        }
        return player.getUserInfo().getNickname();
    }

    public String getAvatarUrl() {
        if (player == null) {
            return "";
        }
        // Returns the avatar URL from user info.
        return player.getUserInfo().getCity();
    }

    public long getLoginUid() {
        if (player == null) {
            return -1;
        }
        // Returns the user id, or -1 with no account service.
        return player.getUserInfo().getUserId();
    }

    /**
     * Returns an empty string, so the version key in getCommonParams is always empty.
     */
    public String getAppVersion() {
        return "";
    }

    /**
     * appUid comes from getDeviceId, which reads AppInfo, while deviceId reads
     * AppBootstrap.deviceId, so the two keys take values from different places. The timestamp and
     * nonce are computed again on each call.
     */
    public String getCommonParams() {
        // Values are concatenated without URL encoding. loginUid is the user id, or empty
        // with no account service.
        return "loginUid=" + (player == null ? "" : player.getUserInfo().getUserId()) + "&appUid=" + getDeviceId() + "&source=" + AppInfo.source + "&deviceId=" + AppBootstrap.deviceId + "&version=" + getAppVersion() + "&timestamp=" + System.currentTimeMillis() + "&nonceStr=" + LRSign.randomString(6);
    }

    public String getDeviceId() {
        return AppInfo.getAppUid();
    }

    public String getFileMd5(String filePath) {
        return FileHashUtils.getMd5(new File(filePath));
    }

    /**
     * Works in two stages: it asks for the storage permissions first, and only once they are
     * granted opens the picker limited to the listed audio MIME types. A path is delivered only if
     * isAllowedFile accepts it, and rejected paths are dropped without notice. A denial shows a
     * toast, and a grant with no upload service does nothing.
     */
    public void selectLocalAudio(Activity context, @NonNull FacadeSuccessCallback callback) {
        PermissionHelper.requestPermissions(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionCallback() {
            @Override
            public void onGranted(int requestCode) {
                if (uploadService != null) {
                    uploadService.getThirdPartyHandler().requestPermissions(context, new String[]{"audio/x-wav", "audio/x-mpeg", "audio/mpeg", "audio/mp4a-latm", "audio/aac", "audio/aac-adts", "audio/mp4"}, (path) -> {
                        if (!PlayerFacade.getInstance().isAllowedFile(path)) {
                            return;
                        }
                        callback.onSuc(path);
                    });
                }
            }

            @Override
            public void onDenied(int requestCode, String[] perms, int[] grantResults) {
                ToastUtils.postTextToast("无法获取读取文件的权限");
            }
        });
    }

    /**
     * Returns false without an upload service, so selectLocalAudio then drops every picked path.
     */
    public boolean isAllowedFile(String filePath) {
        if (uploadService == null) {
            return false;
        }
        return uploadService.isSupported(filePath);
    }

    /** Uploads a file (content type 0 image, 2 audio; pathType from getUploadStatus) as the logged-in user. */
    public long upload(@NonNull String path, int contentType, int pathType, @NonNull UploadCallback callback) {
        // Needs both the upload and account services. The user id and token are read once, when
        // the call is made. The upload service's return value is passed back; -1 is returned, and
        // the callback never runs, when either service is missing.
        if (uploadService != null && player != null) {
            long uid = player.getUserInfo().getUserId();
            String ticket = player.getUserInfo().getToken();
            return uploadService.download(path, contentType, pathType, uid, ticket, new ThirdPartyModule.DownloadCallback() {
                @Override
                public void onProgress(long progress, long totalByet) {
                    callback.onProgress(progress, totalByet);
                }

                @Override
                public void onSuc(String path) {
                    callback.onSuc(path);
                }

                // Only the message reaches the caller; errorCode is dropped.
                @Override
                public void onFail(int errorCode, String info) {
                    callback.onFail(info);
                }

                // A cancellation is reported as a failure with a fixed message, because
                // UploadCallback has no cancel method.
                @Override
                public void onCancel() {
                    callback.onFail("取消图片上传");
                }
            });
        }
        return -1;
    }

    /**
     * Returns -1 without an upload service; otherwise it returns the upload service's platform
     * code for the path.
     */
    public int getUploadStatus(String path) {
        if (uploadService == null) {
            return -1;
        } else {
            return uploadService.getPlatformCode(path);
        }
    }

    /**
     * The JVM initialises this holder class once, when it is first used, which creates the single
     * PlayerFacade at that point.
     */
    public static class InstanceHolder {
        public static final PlayerFacade instance = new PlayerFacade();

        public static PlayerFacade get() {
            return instance;
        }
    }

    /**
     * 播放控制监听器
     */
    public interface PlayStateListener {
        void onRealPlay();

        void onContinue();

        void onPlay();

        void onPause();

        void onStop2();
    }

    public interface AudioListCallback {
        void onError(LoadError error);

        void onSuc(String path);

        enum LoadError {
            /**
             * 网络失败
             */
            NETFAIL,
            ONLYWIFI, /**
             * 无网络
             */
            NETUNAVAILABLE,
            EMPTY, /**
             * 解析错误
             */
            PARSE_FAIL
        }
    }

    /**
     * 文件选择成功的回调
     */
    public interface FacadeSuccessCallback {
        void onSuc(String path);
    }

    /**
     * pickAudio returns accept's result from onResultCode; a plain FacadeSuccessCallback is
     * treated as accepting every result.
     */
    public interface FacadeFilterSuccessCallback extends FacadeSuccessCallback {
        // 决定是否继续选择
        boolean accept(int requestCode, int resultCode, long nowTime);
    }

    /**
     * 文件上传回调接口
     */
    public interface UploadCallback {
        void onSuc(String ossUrl);

        void onProgress(long progress, long total);

        void onFail(String errMsg);
    }

}
