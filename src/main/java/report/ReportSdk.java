/*
 * One-time startup of event reporting. It configures BeaconReport with app version, channel and
 * debug logging, starts it, and forwards values from EvroniaHelper into it. It then builds a
 * DTReportComponent, starts VideoReport with it, turns on audio and WebView reporting and sets
 * public parameters. The public initialized flag is what ReportTaskManager.addTask checks to
 * choose between queueing an event and sending it.
 */
package report;

import android.content.Context;
import android.util.Log;

import com.tencent.beacon.event.open.BeaconConfig;
import com.tencent.beacon.event.open.BeaconReport;
import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqlive.module.videoreport.constants.ModuleInitPolicy;
import com.tencent.qqlive.module.videoreport.dtreport.DTReportComponent;

import app.report.AppEnv;
import evronia.EvroniaHelper;

public class ReportSdk {

    public static final String APP_ID = "YOUR_BEACON_APP_KEY";
    public static boolean initialized;

    public static void init(Context context) {
        // The flag is set before any setup step, so later calls return at once.
        if (initialized) {
            return;
        }
        initialized = true;
        boolean isDebug = AppEnv.getInstance().isDebug();
        // 获取版本号和渠道号
        String appVersion = AppEnv.getInstance().getAppVersion(context);
        String channelId = AppEnv.getInstance().getChannel(context);
        BeaconConfig config = BeaconConfig.builder().build();
        BeaconReport.getInstance().setAppVersion(appVersion);
        BeaconReport.getInstance().setChannelID(channelId);
        BeaconReport.getInstance().setLogAble(isDebug);
        // 启动 Beacon 上报
        BeaconReport.getInstance().start(context, APP_ID, config);
        // 初始化OSTAR信息
        EvroniaHelper.init(context, new EvroniaHelper.EvroniaListener() {
            @Override
            public void onEvronia(String key, String value) {
                // Each key/value pair EvroniaHelper delivers goes straight to
                // BeaconReport.setEvronia.
                BeaconReport.getInstance().setEvronia(key, value);
            }
        });
        // 上报组件配置
        DTReportComponent component = DTReportComponent
                .builder(new ReportPageCallback())
                .enableDebug(isDebug)
                .elementFormatMode(1)
                .enablePageLink(true)
                .enableToast(false)
                .independentPageOut(false)
                .dtReport(new DtReportListener())
                // 播放时长
                .audioTimeReportHeartBeatInterval(60) // 心跳播放时长60秒上报
                .audioTimePinInterval(5)    // 打点播放时长每5秒统计一次
                .appTimeReportHeartBeatInterval(60)         // 心跳应用时长60秒上报
                .appTimeReportTimePinInterval(5)            // 打点应用时长每5秒统计一次
                .audioEventPolicy(3)
                .build();
        // 播歌进程与主进程分别启动
        boolean isServiceProcess = AppEnv.getInstance().isServiceProcess(context);
        // When isServiceProcess is true, VideoReport starts with ModuleInitPolicy.INIT_AUDIO; any
        // other process uses the default start.
        if (isServiceProcess) {
            VideoReport.startWithComponent(AppEnv.getInstance().getApplication(),
                    component, ModuleInitPolicy.INIT_AUDIO);
            if (isDebug) {
                Log.d(LOG_TAG, "播歌进程初始化成功");
            }
        } else {
            VideoReport.startWithComponent(AppEnv.getInstance().getApplication(), component);
            if (isDebug) {
                Log.d(LOG_TAG, "主进程初始化成功");
            }
        }
        // 支持音视频播放上报
        VideoReport.supportAudioReport(true);
        // 支持Webview上报
        VideoReport.supportWebViewReport(true);
        // 设置公共参数
        // 设置事件类型
        VideoReport.setPublicParam("event_type", "Y");
        // 设置渠道
        VideoReport.setPublicParam("channel", channelId);
        // The channel id is sent under a second public key as well.
        VideoReport.setPublicParam("ts_lite_channel", channelId);
    }

    public static final String LOG_TAG = "DTSdk";
}
