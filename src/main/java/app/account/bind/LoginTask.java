/*
 * Sends a login or bind request for a user, first uploading an avatar when one is available. When
 * the host is empty, start copies a bundled default avatar into app storage before continuing.
 * uploadOrLogin then either uploads the file named by host or goes straight to requestLogin with
 * an empty avatarUrl. After a successful upload, the host becomes the response, the local file's
 * MD5 becomes avatarUrl, and RetryLoginTask posts requestLogin back through EventBus. requestLogin
 * sends auth headers and a JSON body to url and reports through an AvatarListener.
 */
package app.account.bind;

import android.content.res.AssetManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.norravan.account.AccountFacade;

import app.auth.ApiConfig;
import loading.LoadingDialog;
import fileutils.FileHashUtils;
import event.EventBus;
import prefs.SharedPrefUtil;
import thread.ThreadUtils;
import app.ui.FileUtils2;
import app.ui.StorageDirs;
import app.model2.SlotConfig;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录/绑定 Task
 */
public class LoginTask {

    private final AvatarUploadTask.AvatarListener callback;
    private final String url;

    /**
     * copyFrom fills this task's own SlotConfig instance, so the setHost calls below change that
     * instance and not the argument object.
     */
    public LoginTask(@NonNull SlotConfig userInfo, String url, AvatarUploadTask.AvatarListener callback) {
        this.userInfo.copyFrom(userInfo);
        this.callback = callback;
        this.url = url;
    }

    @NonNull
    private final SlotConfig userInfo = new SlotConfig();
    private long requestId;
    private String avatarUrl;

    private boolean cancelled;

    public void start() {
        String avatarPath = userInfo.getHost();
        // Wrapped in a Runnable so the same continuation can run inline or be handed to
        // prepareDefaultAvatar and replayed through PostRunTask.
        Runnable runnable = () -> uploadOrLogin();
        // Only a null or empty host takes the default-avatar route. A non-empty host that names no
        // existing file still goes to uploadOrLogin, which then logs in without an avatar.
        if (TextUtils.isEmpty(avatarPath)) {
            ThreadUtils.execute(() -> prepareDefaultAvatar(runnable));
        } else {
            runnable.run();
        }
    }

    private void uploadOrLogin() {
        // Host is read again rather than passed in, because prepareDefaultAvatar may have set it
        // to the copied default file.
        String avatarPath = userInfo.getHost();
        if (FileUtils2.exists(avatarPath)) {
            // 上传头像用户信息
            uploadAvatar(avatarPath);
        } else {
            avatarUrl = "";
            // 无头像用户信息地址则上传用户信息
            requestLogin();
        }
    }

    /**
     * Runs on a ThreadUtils worker. The continuation goes back through EventBus instead
     * of running on that worker. If copying the asset throws, the runnable is still posted and
     * login is sent without an avatar.
     */
    private void prepareDefaultAvatar(Runnable runnable) {
        try {
            File target = new File(StorageDirs.getDir(4), "default_header.png");
            AssetManager am = AccountFacade.getInstance().getContext().getAssets();
            FileUtils2.writeToFile(am.open("usermodule_ic_default_avatar.png"), target);
            String path = target.getAbsolutePath();
            // Host is set only after the copy returns, so a copy that throws leaves it unchanged.
            userInfo.setHost(path);
            EventBus.getInstance().post(new PostRunTask(this, runnable));
        } catch (Exception ignored) {
            EventBus.getInstance().post(new PostRunTask(this, runnable));
        }
    }

    public void cancel() {
        this.cancelled = true;
        // requestId is nonzero only while an avatar upload is running, so a cancel during
        // requestLogin just sets the flag.
        if (0L != requestId) {
            AccountFacade.getInstance().cancelUpload(requestId);
        }
    }

    public final void notifyFail(AvatarUploadTask.AvatarListener callback, String msg) {
        if (cancelled) {
            return;
        }
        if (null == callback) {
            return;
        }
        callback.onFail(msg);
    }

    public final void notifySuccess(AvatarUploadTask.AvatarListener callback, @NonNull SlotConfig userInfo) {
        if (cancelled) {
            return;
        }
        if (null == callback) {
            return;
        }
        callback.onSuccess(userInfo);
    }

    //region 上传用户信息
    public final void uploadAvatar(String avatarPath) {
        LoadingDialog.show("请稍后...");
        requestId = AccountFacade.getInstance().uploadAvatar(avatarPath, userInfo.getTimestamp(), userInfo.getAuthToken(), new AvatarUploadListener(this, avatarPath));
    }

    public final void requestLogin() {
        LoadingDialog.show("请稍后...");
        // The user id is written to preferences before the request is built. The call after
        // requestPost writes 0 to the same key once the request has been issued, without waiting
        // for its callbacks.
        SharedPrefUtil.putLong("lr_lite_login", "login_uid", userInfo.getTimestamp(), false);
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        // Identity goes in headers as well as the body: the timestamp as uid, the auth token as
        // ticket and the channel as event id.
        headers.put("X-Auth-Uid", String.valueOf(userInfo.getTimestamp()));
        headers.put("X-Auth-Ticket", userInfo.getAuthToken());
        headers.put("X-Auth-EventId", userInfo.getChannel());
        byte[] body = ApiConfig.buildUserBody(userInfo, avatarUrl);
        AccountFacade.getInstance().requestPost(url, body, headers, new AccountFacade.RequestCallback() {
            @Override
            public void onFail(int errorCode, String errorMsg) {
                LoadingDialog.dismiss();
                notifyFail(callback, AccountFacade.getInstance().getErrorMessage(2));
            }

            @Override
            public void onSuc(String json) {
                LoadingDialog.dismiss();
                try {
                    JSONObject object = new JSONObject(json);
                    // A code of exactly 200 is success. A missing code reads as 0 and fails with
                    // the msg field.
                    int resultCode = object.optInt("code");
                    if (200 != resultCode) {
                        notifyFail(callback, object.optString("msg"));
                    } else {
                        // Passes this task's own SlotConfig, whose host may now be the upload
                        // response.
                        notifySuccess(callback, userInfo);
                    }
                } catch (JSONException e) {
                    // A reply that does not parse as a JSON object gets the same generic message
                    // as a transport failure.
                    notifyFail(callback, AccountFacade.getInstance().getErrorMessage(2));
                }
            }
        });
        SharedPrefUtil.putLong("lr_lite_login", "login_uid", 0L, false);
    }

    /**
     * Inner class, so requestId, userInfo, avatarUrl and callback below are the enclosing task's
     * fields. loginTask is that same task, kept so RetryLoginTask can call it.
     */
    private class AvatarUploadListener implements AccountFacade.UploadCallback {

        @NonNull
        private final LoginTask loginTask;

        /**
         * Holds the local avatar path from uploadAvatar and, inside this class, shadows the task's
         * request url. onAvatarReady hashes this file.
         */
        private final String url;

        AvatarUploadListener(@NonNull LoginTask loginTask, String url) {
            this.loginTask = loginTask;
            this.url = url;
        }

        @Override
        public void onFail(String msg) {
            // Clearing the handle keeps a later cancel from targeting an upload that has already
            // ended.
            requestId = 0;
            LoadingDialog.dismiss();
            notifyFail(callback, "上传头像失败");
        }

        @Override
        public void onProgress(long process, long total) {
            // ignore
        }

        @Override
        public void onSuc(String json) {
            requestId = 0;
            userInfo.setHost(json);
            // Hashing reads the file, so it runs on a worker thread. Login is then posted back
            // through EventBus.
            ThreadUtils.execute(() -> onAvatarReady(url));
        }

        private void onAvatarReady(String avatarPath) {
            avatarUrl = FileHashUtils.getMd5(new File(avatarPath));
            // requestLogin runs through EventBus rather than on the hashing worker, and it picks
            // up the avatarUrl just computed.
            EventBus.getInstance().post(new RetryLoginTask(this));
        }

        class RetryLoginTask extends EventBus.Task {

            private final AvatarUploadListener listener;

            RetryLoginTask(@NonNull AvatarUploadListener listener) {
                this.listener = listener;
            }

            @Override
            public void call() {
                listener.loginTask.requestLogin();
            }
        }
    }
    //endregion

    //region 写入默认头像
    private class PostRunTask extends EventBus.Task {

        @NonNull
        private final LoginTask loginTask;

        private final Runnable runnable;

        PostRunTask(@NonNull LoginTask loginTask, Runnable runnable) {
            this.loginTask = loginTask;
            this.runnable = runnable;
        }

        @Override
        public void call() {
            // Runs the continuation handed to prepareDefaultAvatar, which for start is
            // uploadOrLogin.
            this.runnable.run();
        }
    }
    //endregion

    public interface LoginListener {

        void onSuccess(@NonNull SlotConfig userInfo);

        void onFail(String msg);
    }

}
