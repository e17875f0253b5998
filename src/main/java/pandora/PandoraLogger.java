/*
 * Routes every PandoraEx log call into logSystemApiCall through all six ILogger overrides,
 * dropping tag and throwable. The method ignores empty messages, and ignores everything while
 * AppInfo.logEnabled is false. Otherwise it matches text markers in the message.
 */
package pandora;

import android.text.TextUtils;

import com.tencent.qmethod.pandoraex.api.ILogger;

import app.toast.ToastUtils;
import app.ui.AppInfo;
import app.ui.PrivacyHelper;
import bridge2.Log2;

public class PandoraLogger implements ILogger {

    public final void logSystemApiCall(String message) {

        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (!AppInfo.logEnabled) {
            return;
        }
        // Requires all three markers. A message that matches here contains strategy[ban], so the
        // next check always skips it.
        if (message.contains("module[device]") && message.contains("systemApi[SE#G_AID]") && message.contains("strategy[ban]")) {
            ToastUtils.postTextToast("");
            PrivacyHelper.handleBannedApi(false,"");
        }

        // Logs systemApi messages whose strategy is anything other than ban.
        if (message.contains("systemApi[") && !message.contains("strategy[ban]")) {
            Log2.d("PandoraLogger", "获取未经授权的系统API：" + message);
        }
    }

    @Override
    public void d(String tag, String message) {
        logSystemApiCall(message);
    }

    @Override
    public void e(String tag, String message) {
        logSystemApiCall(message);
    }

    @Override
    public void i(String tag, String message) {
        logSystemApiCall(message);
    }

    @Override
    public void d(String tag, String message, Throwable throwable) {
        logSystemApiCall(message);
    }

    @Override
    public void e(String tag, String message, Throwable throwable) {
        logSystemApiCall(message);
    }

    @Override
    public void i(String tag, String message, Throwable throwable) {
        logSystemApiCall(message);
    }

}
