/*
 * Gathers app and user environment values for the reporting code behind one singleton. Version,
 * channel and app id come from AppInfo, with fallbacks when the cached value is empty. The login
 * uid comes from shared preferences. The auth level comes from a UserInfoSource looked up once
 * through ServiceLocator. sendRequest wraps a URL, headers and body in an HttpRequest, runs it on
 * the shared HttpClient2 client and returns the response directly.
 */
package app.report;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.account.UserInfoSource;
import app.support.AppHolder;
import app.ui.AppInfo;
import common.ChannelUtils;
import app.ui.ProcessUtils;

import prefs.SharedPrefUtil;

import network.HttpClient2;

import http.HttpRequest;
import net.jalvovia.HttpResponse;

import service.ServiceLocator;

import java.util.Map;

public class AppEnv {

    /**
     * Looked up once, when the singleton is created; if the lookup yields null, getLevel returns
     * -1.
     */
    public final UserInfoSource configService = (UserInfoSource) ServiceLocator.getInstance().getService(UserInfoSource.class.getName());

    public AppEnv() {
    }

    public static AppEnv getInstance() {
        return SingletonHolder.get();
    }

    public static class SingletonHolder {
        public static AppEnv INSTANCE = new AppEnv();

        public static AppEnv get() {
            return INSTANCE;
        }
    }

    public int getLevel() {
        return configService == null ? -1 : configService.getUserInfo().getAuthStatus();
    }

    public String getAppVersion(Context context) {
        return AppInfo.getVersionName(context);
    }

    public String getChannel(Context context) {
        String result = AppInfo.channel;
        if (TextUtils.isEmpty(result)) {
            result = ChannelUtils.getChannel(context);
        }
        return result;
    }

    public String getLoginUid() {
        // A missing uid is read as 0, so this returns "0" rather than an empty string.
        return "" + SharedPrefUtil.getLong("lr_lite_login", "login_uid", 0L);
    }

    public String getAppId(@NonNull Context context) {
        String appId = AppInfo.appId;
        if (TextUtils.isEmpty(appId)) {
            appId = AppInfo.getDefaultAppId(context);
        }
        return appId;
    }

    public boolean isDebug() {
        return AppInfo.debug;
    }

    public Application getApplication() {
        return AppHolder.getApplication();
    }

    public boolean isMainProcess(Context context) {
        return ProcessUtils.isDefaultProcess();
    }

    public boolean isServiceProcess(Context context) {
        // Compares the current process name against a fixed service-process name, ignoring case.
        return "com.lordaren.atool:service".equalsIgnoreCase(ProcessUtils.getProcessName());
    }

    public HttpResponse sendRequest(String url, Map<String, String> headers, byte[] data) {
        HttpRequest request = new HttpRequest(url, data, headers, null);
        return HttpClient2.getInstance().getClient().execute(request);
    }
}
