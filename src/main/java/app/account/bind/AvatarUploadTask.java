/*
 * Uploads a local avatar file and then posts the user's profile, reporting the result to a
 * listener. start checks whether the SlotConfig host names an existing file. If it does,
 * uploadAvatar sends it, the upload response replaces the host, a worker thread computes an MD5 of
 * the local file, and submitProfile is posted back through EventBus. Otherwise avatarUrl is set
 * empty and submitProfile runs at once. cancel sets a flag that silences both notify methods and
 * aborts an upload still in flight.
 */
package app.account.bind;

import androidx.annotation.NonNull;

import com.norravan.account.AccountFacade;

import app.auth.ApiConfig;
import loading.LoadingDialog;
import fileutils.FileHashUtils;
import event.EventBus;
import thread.ThreadUtils;
import app.ui.FileUtils2;
import app.model2.SlotConfig;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 头像上传 Task
 */
public class AvatarUploadTask {
    public interface AvatarListener {

        void onSuccess(@NonNull SlotConfig userInfo);

        void onFail(String msg);
    }

    private final AvatarListener listener;
    /**
     * Used as the target address of the profile POST in submitProfile, not read as a file.
     */
    private final String filePath;

    public AvatarUploadTask(@NonNull SlotConfig userInfo, String filePath, AvatarListener listener) {
        // The userInfo field initializer runs before this body, so copyFrom fills a fresh
        // SlotConfig owned by the task. Later setHost calls change that copy, not the caller's
        // object.
        this.userInfo.copyFrom(userInfo);
        this.listener = listener;
        this.filePath = filePath;
    }

    @NonNull
    private final SlotConfig userInfo = new SlotConfig();
    /**
     * Handle of the running upload, where zero means none. cancel calls cancelUpload only between
     * uploadAvatar and either upload callback, since both callbacks reset it to zero.
     */
    private long requestId;
    private String avatarUrl;

    private boolean cancelled;

    public void start() {
        String avatarPath = userInfo.getHost();
        if (FileUtils2.exists(avatarPath)) {
            // 上传头像用户信息
            uploadAvatar(avatarPath);
        } else {
            avatarUrl = "";
            // 无头像用户信息地址则上传用户信息
            submitProfile();
        }
    }

    public void cancel() {
        // The flag is never cleared. Any callback arriving later, including one from
        // submitProfile, reaches notifyFail or notifySuccess and is dropped there.
        this.cancelled = true;
        if (0L != requestId) {
            AccountFacade.getInstance().cancelUpload(requestId);
        }
    }

    public final void notifyFail(AvatarListener callback, String msg) {
        if (cancelled) {
            return;
        }
        if (null == callback) {
            return;
        }
        callback.onFail(msg);
    }

    public final void notifySuccess(AvatarListener callback, @NonNull SlotConfig userInfo) {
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
        requestId = AccountFacade.getInstance().uploadAvatar(avatarPath, userInfo.getTimestamp(), userInfo.getAuthToken(), new AccountFacade.UploadCallback() {
            @Override
            public void onFail(String msg) {
                requestId = 0;
                LoadingDialog.dismiss();
                notifyFail(listener, "上传头像失败");
            }

            @Override
            public void onProgress(long process, long total) {
                // ignore
            }

            @Override
            public void onSuc(String json) {
                requestId = 0;
                // The upload response string replaces the local path in host before the profile
                // body is built. The dialog is not dismissed here; submitProfile shows it again
                // and its own callbacks dismiss it.
                userInfo.setHost(json);
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        avatarUrl = FileHashUtils.getMd5(new File(avatarPath));
                        EventBus.getInstance().post(new EventBus.Task() {
                            @Override
                            public void call() {
                                submitProfile();
                            }
                        });
                    }
                });
            }
        });
    }

    public final void submitProfile() {
        LoadingDialog.show("请稍后...");
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        byte[] body = ApiConfig.buildUserBody(userInfo, avatarUrl);
        AccountFacade.getInstance().requestPost(filePath, body, headers, new AccountFacade.RequestCallback() {
            @Override
            public void onFail(int errorCode, String errorMsg) {
                LoadingDialog.dismiss();
                notifyFail(listener, AccountFacade.getInstance().getErrorMessage(2));
            }

            @Override
            public void onSuc(String json) {
                LoadingDialog.dismiss();
                try {
                    JSONObject object = new JSONObject(json);
                    int resultCode = object.optInt("code");
                    // Only a code field equal to 200 counts as success. A missing code reads as 0
                    // and fails with the msg field, which optString returns empty when that field
                    // is absent.
                    if (200 != resultCode) {
                        notifyFail(listener, object.optString("msg"));
                    } else {
                        notifySuccess(listener, userInfo);
                    }
                } catch (JSONException e) {
                    notifyFail(listener, AccountFacade.getInstance().getErrorMessage(2));
                }
            }
        });
    }
    //endregion
}
