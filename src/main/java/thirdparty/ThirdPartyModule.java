package thirdparty;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import report.ReportContext;

public interface ThirdPartyModule {

    void initModule(Context context);

    void handleActivityResult(int requestCode, int resultCode, @Nullable Intent data);

    @NonNull
    ThirdPartyApi getApiProvider();

    /**
     * Uploads a local file (COS, or the QNU upload service when COS is off).
     *
     * @param path        local file path
     * @param contentType 0 image, 1 playlet, 2 audio (other: text)
     * @param pathType    upload path type
     * @param uid         the user's id
     * @param token       the user's login ticket
     * @param callback    upload events
     * @return task id (removeTask cancels it)
     */
    long download(String path, int contentType, int pathType, long uid, String token, DownloadCallback callback);

    /**
     * 移除任务
     */
    void removeTask(long taskId);

    @NonNull
    ThirdPartyShareHandler getThirdPartyHandler();

    /**
     * 创建第三方fragment
     *
     * @param launchBean 实体
     * @param tab        当前页面
     */
    Fragment createFragment(ReportContext launchBean, String tab);

    /**
     * @param title         资源名称
     * @param modulePath    原始资源地址
     * @param downUrl       网盘下载的地址
     * @param uaLocalUrl    本地播放的地址
     */
    Fragment createPreviewFragment(ReportContext launchBean, String title, String modulePath, String downUrl, String uaLocalUrl);

    /**
     * 获取第三方编码
     *
     * @param modulePath 第三方回传原始地址
     */
    int getPlatformCode(String modulePath);

    boolean isSupported(String code);

    String getCachePath();

    interface DownloadCallback {

        void onSuc(String filePath);

        void onFail(int code, String msg);

        void onProgress(long progress, long max);

        void onCancel();
    }
}
