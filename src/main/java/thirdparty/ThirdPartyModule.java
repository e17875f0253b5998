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
     * 下载
     *
     * @param modulePath 第三方原始路径
     * @param startTime  开始时间
     * @param endTime    结束时间
     * @param enqueue    第三方id
     * @param name       文件名
     * @param callback   下载监听
     * @return 任务id
     */
    long download(String modulePath, int startTime, int endTime, long enqueue, String name, DownloadCallback callback);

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
