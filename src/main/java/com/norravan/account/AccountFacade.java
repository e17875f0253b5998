/*
 * A shared facade that the account code calls for outside services: device and channel ids, event
 * reporting, the top activity, HTTP requests, third-party login and avatar upload, and
 * AccountObserver broadcasts. The report methods and getLoginModule look their service up lazily
 * through ServiceLocator and cache it in a public field. While that service is not registered,
 * those calls do nothing. syncAuthHeaders writes the login state into HttpClient2's header map
 * and, on the EventBus, installs one ForceLogoutListener that refreshes the token or logs out
 * depending on the server's code.
 */
package com.norravan.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.account.AccountObserver;
import app.auth.TokenRefresher;
import app.dialog.ConfirmDialog;
import app.model2.SlotConfig;
import app.ui.AppBootstrap;
import app.ui.AppInfo;
import app.ui.ProcessUtils;

import navigation.AppNavigator;

import network.HttpClient;
import network.HttpClient2;
import network.NetworkResponseInterceptor;

import logapi.LogServiceApi;

import http.HttpRequest;
import net.jalvovia.HttpResponse;

import service.ServiceLocator;

import thirdparty.ThirdPartyModule;

import event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 账号模块访问外部能力的门面类。
 */
public class AccountFacade {

    /**
     * handleLoginResult reports login_mode 1 only when loginMode equals RESULT_LOGIN_MODE_ONE and
     * 2 for any other value, and always reports RESULT_LOGIN_MODE_FOUR as login_type.
     */
    public static final int RESULT_LOGIN_MODE_ONE = 1;
    public static final int RESULT_LOGIN_MODE_TWO = 2;
    public static final int RESULT_LOGIN_MODE_THREE = 3;
    public static final int RESULT_LOGIN_MODE_FOUR = 4;

    /**
     * Stays null until setContext is called; SmsCountdownHelper reads string resources through
     * getContext, so it needs this set first.
     */
    public Context context;
    /**
     * Filled by ensureAccountService; while ServiceLocator has no LogServiceApi it stays null and
     * every report call retries the lookup.
     */
    public LogServiceApi accountService;

    public AccountFacade() {

    }

    /**
     * The JVM builds INSTANCE when this holder class is first initialised, so the shared instance
     * is created lazily and without locking.
     */
    public static class InstanceHolder {
        public final static AccountFacade INSTANCE = new AccountFacade();

        public static AccountFacade getInstance() {
            return INSTANCE;
        }
    }

    public static AccountFacade getInstance() {
        return AccountFacade.InstanceHolder.getInstance();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public String getClientId() {
        return AppBootstrap.getClientId();
    }

    public String getChannelId() {
        return AppInfo.getChannelId();
    }

    public String getDeviceId() {
        return AppBootstrap.getDeviceId();
    }

    /**
     * Each report method has the same shape: resolve the log service, return silently if it is
     * still missing, otherwise forward the arguments unchanged.
     */
    public void trackEvent(String event, Map<String, String> params) {
        ensureAccountService();
        if (accountService == null) {
            return;
        }
        accountService.reportEvent(event, params);
    }

    public void recordElement(@NonNull Object object, String label) {
        ensureAccountService();
        if (accountService == null) {
            return;
        }
        accountService.reportFailure(object, label);
    }

    public void attachParams(@NonNull Object object, Map<String, String> params) {
        ensureAccountService();
        if (accountService == null) {
            return;
        }
        accountService.setElementParams(object, params);
    }

    public void recordValue(@NonNull Object object, String value) {
        ensureAccountService();
        if (accountService == null) {
            return;
        }
        accountService.reportEnd(object, value);
    }

    public void attachExtras(@NonNull Object object, Map<String, String> params) {
        ensureAccountService();
        if (accountService == null) {
            return;
        }
        accountService.reportElement(object, params);
    }

    /**
     * The lookup is by class name and runs only while the field is null, so one successful lookup
     * is reused and a failed one is repeated next time.
     */
    public final void ensureAccountService() {
        if (accountService == null) {
            accountService = (LogServiceApi) ServiceLocator.getInstance().getService(LogServiceApi.class.getName());
        }
    }

    public String getDeviceName() {
        return AppBootstrap.getDeviceName();
    }

    public Activity getCurrentActivity() {
        return AppNavigator.getInstance().getTopActivity();
    }

    public void showAlertDialog(Activity activity, String title, String message) {
        new ConfirmDialog.Builder(activity).setTitle(title)
                .setDesc(message).setSingleMode().setSingleText("确定").create().showDialog();
    }

    @Nullable
    public ThirdPartyModule loginModule;

    /**
     * Returns null while ServiceLocator has no module, so callers must null-check, as
     * observeFragment, forwardActivityResult and showUserAgreement do.
     */
    @Nullable
    public final ThirdPartyModule getLoginModule() {
        if (loginModule == null) {
            loginModule = (ThirdPartyModule) ServiceLocator.getInstance().getService(ThirdPartyModule.class.getName());
        }
        return loginModule;
    }

    /**
     * 同步 HTTP 请求头：注入认证信息，并安装强制登出拦截器（仅安装一次）。
     */
    public void syncAuthHeaders() {
        // The Uid header takes the account's getTimestamp value, the Ticket header its token and
        // the EventId header its getChannel value, each read from a fresh copyAccount.
        if (AccountMgr.getInstance().isLoggedIn()) {
            String token = AccountMgr.getInstance().copyAccount().getToken();
            HttpClient2.getInstance().getHeaders().put("X-Auth-Uid", String.valueOf(AccountMgr.getInstance().copyAccount().getTimestamp()));
            HttpClient2.getInstance().getHeaders().put("X-Auth-Ticket", token);
            HttpClient2.getInstance().getHeaders().put("X-Auth-EventId", AccountMgr.getInstance().copyAccount().getChannel());
        } else {
            // When logged out the headers are set to empty strings rather than removed, so later
            // requests carry no values from an earlier login.
            HttpClient2.getInstance().getHeaders().put("X-Auth-Uid", "");
            HttpClient2.getInstance().getHeaders().put("X-Auth-Ticket", "");
            HttpClient2.getInstance().getHeaders().put("X-Auth-EventId", "");
        }
        // The field check inside the posted task means repeated syncs add a single
        // ForceLogoutListener to the shared interceptor list.
        EventBus.getInstance().post(new EventBus.Task() {
            @Override
            public void call() {
                if (forcedLogoutListener == null) {
                    forcedLogoutListener = new ForceLogoutListener();
                    HttpClient2.getInstance().getInterceptors().add(forcedLogoutListener);
                }
            }
        });
    }

    public ForceLogoutListener forcedLogoutListener;

    /**
     * 强制登出拦截器：
     * 1998 = 调用 TokenRefresher 刷新
     * 1999 = 以服务端返回的 msg 登出，并切换到手机号登录
     */
    public static class ForceLogoutListener implements NetworkResponseInterceptor {
        /**
         * Codes read from the body's code field; any other value, or a body without one (optInt
         * gives 0), is ignored.
         */
        public static final int CODE_SESSION_INVALID = 1998;
        public static final int CODE_ACCOUNT_KICKED = 1999;

        /**
         * The whole body is parsed as a JSON object; a body that is not JSON throws and is
         * swallowed by the empty catch. Example: {"code":1999,"msg":"m"} posts a task that logs
         * out with message m, then switches the login type to MOBILE; code 1998 only calls
         * TokenRefresher.refreshIfDue.
         */
        @Override
        public void intercept(HttpResponse response) {
            if (response == null) {
                return;
            }
            String json = response.getBodyText();
            try {
                JSONObject object = new JSONObject(json);
                int code = object.optInt("code");
                if (code == CODE_SESSION_INVALID) {
                    TokenRefresher.refreshIfDue();
                } else {
                    if (code == CODE_ACCOUNT_KICKED) {
                        // Logout runs as an EventBus task rather than inside intercept; optString
                        // gives an empty string when msg is absent.
                        EventBus.getInstance().post(new EventBus.Task() {
                            @Override
                            public void call() {
                                AccountMgr.getInstance().logoutWithMessage(object.optString("msg"));
                                AccountMgr.getInstance().switchLoginType(SlotConfig.ChannelType.MOBILE);
                            }
                        });
                    }
                }
            } catch (Exception e) {

            }

        }

        /**
         * True only in the default process while a user is logged in.
         */
        @Override
        public boolean shouldHandle(HttpResponse response) {
            return ProcessUtils.isDefaultProcess() && AccountMgr.getInstance().isLoggedIn();
        }

    }

    /**
     * Resolves the module on every call rather than using the cached loginModule, and returns -1
     * when it is missing; otherwise it returns download's value, which cancelUpload takes as its
     * flag. The failure code is dropped, and a cancel reaches the caller as onFail with a fixed
     * message.
     */
    public long uploadAvatar(String token, long accountId, String local, @NonNull UploadCallback callback) {
        ThirdPartyModule sdkLogin = (ThirdPartyModule) ServiceLocator.getInstance().getService(ThirdPartyModule.class.getName());
        if (sdkLogin == null) {
            return -1;
        }
        return sdkLogin.download(token, 0, 4101, accountId, local, new ThirdPartyModule.DownloadCallback() {
            @Override
            public void onSuc(String value) {
                callback.onSuc(value);
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onFail(msg);
            }

            @Override
            public void onProgress(long la, long lb) {
                callback.onProgress(la, lb);
            }

            @Override
            public void onCancel() {
                callback.onFail("取消了头像上传");
            }
        });
    }

    public void cancelUpload(long flag) {
        ThirdPartyModule sdkLogin = (ThirdPartyModule) ServiceLocator.getInstance().getService(ThirdPartyModule.class.getName());
        if (sdkLogin == null) {
            return;
        }
        sdkLogin.removeTask(flag);
    }

    /** 在 fragment 上注册第三方模块的结果回调。 */
    public void observeFragment(@NonNull Fragment fragment, @NonNull SuccessCallback callback) {
        ThirdPartyModule sdkLogin = getLoginModule();
        if (sdkLogin != null) {
            // Only the caller's onSuc is wired, via a method reference; without a module nothing
            // is attached.
            sdkLogin.getThirdPartyHandler().attachFragment(fragment, callback::onSuc);
        }
    }

    /**
     * Maps 1 to the network-error string, 2 to login failure, 3 to login failure with retry and 4
     * to login success, read from the top activity's resources. Any other type, or a null top
     * activity, gives an empty string.
     */
    public String getErrorMessage(int type) {
        if (getCurrentActivity() == null) {
            return "";
        }
        if (1 == type) {
            return getCurrentActivity().getString(R.string.usermodule_net_error);
        }
        if (2 == type) {
            return getCurrentActivity().getString(R.string.usermodule_login_fail);
        }
        if (3 == type) {
            return getCurrentActivity().getString(R.string.usermodule_login_fail_retry);
        }
        if (4 == type) {
            return getCurrentActivity().getString(R.string.usermodule_login_suc);
        }
        return "";
    }

    /**
     * Sends a null body on the shared client; a response that is not OK reaches onFail with its
     * status code and a fixed message, not the response's own error text.
     */
    public void requestGet(@NonNull String url,
                           @Nullable Map<String, String> headers,
                           RequestCallback callback) {
        HttpRequest request = new HttpRequest(url, null, headers, null);
        HttpClient2.getInstance().getClient().enqueue(request, new HttpClient.FetchCallback() {
            @Override
            public void onFetch(@NonNull HttpResponse response) {
                if (response.isHttpOk()) {
                    callback.onSuc(response.getBodyText());
                } else {
                    callback.onFail(response.getStatusCode(), "网络请求失败");
                }
            }
        });
    }

    /**
     * Unlike requestGet, the response's own error message goes to onFail.
     */
    public void requestPost(@NonNull String url,
                            @NonNull byte[] body,
                            @Nullable Map<String, String> headers,
                            RequestCallback callback) {
        HttpRequest request = new HttpRequest(url, body, headers, null);
        HttpClient2.getInstance().getClient().enqueue(request, new HttpClient.FetchCallback() {
            @Override
            public void onFetch(@NonNull HttpResponse response) {
                if (response.isHttpOk()) {
                    callback.onSuc(response.getBodyText());
                } else {
                    callback.onFail(response.getStatusCode(), response.getErrorMessage());
                }
            }
        });
    }

    /**
     * The anonymous HttpRequest subclass returns false from isRetryEnabled; everything else
     * matches requestPost.
     */
    public void requestPostNoRetry(@NonNull String url,
                                   @NonNull byte[] body,
                                   @Nullable Map<String, String> headers,
                                   RequestCallback callback) {
        HttpRequest request = new HttpRequest(url, body, headers, null) {
            @Override
            public boolean isRetryEnabled() {
                return false;
            }
        };
        HttpClient2.getInstance().getClient().enqueue(request, new HttpClient.FetchCallback() {
            @Override
            public void onFetch(@NonNull HttpResponse response) {
                if (response.isHttpOk()) {
                    callback.onSuc(response.getBodyText());
                } else {
                    callback.onFail(response.getStatusCode(), response.getErrorMessage());
                }
            }
        });
    }

    /**
     * 处理登录结果：成功时上报登录事件，并通知 AccountObserver。
     *
     * @param success      是否登录成功
     * @param loginMode    登录模式（1 或 2）
     * @param token        成功时传给 onTokenChanged，失败时传给 onError
     */
    public void handleLoginResult(boolean success, int loginMode, String token) {
        // On success a login event is reported first, then observers get onTokenChanged; on
        // failure only onError is sent, with the same string. Example: success with loginMode 3
        // reports login_mode "2", and login_accountid is the account's getTimestamp value.
        if (success) {
            String modeValue = RESULT_LOGIN_MODE_ONE == loginMode
                    ? String.valueOf(RESULT_LOGIN_MODE_ONE)
                    : String.valueOf(RESULT_LOGIN_MODE_TWO);
            Map<String, String> params = new HashMap<>();
            params.put("login_mode", modeValue);
            params.put("login_type", String.valueOf(RESULT_LOGIN_MODE_FOUR));
            params.put("login_accountid", AccountMgr.getInstance().copyAccount().getTimestamp() + "");
            trackEvent("login", params);
            EventBus.getInstance().notifyObservers(AccountObserver.classGetter, new EventBus.ObjectTask<AccountObserver>() {
                @Override
                public void call() {
                    ob.onTokenChanged(token);
                }
            });
        } else {
            EventBus.getInstance().notifyObservers(AccountObserver.classGetter, new EventBus.ObjectTask<AccountObserver>() {
                @Override
                public void call() {
                    ob.onError(token);
                }
            });
        }
    }

    /**
     * 分发用户账号状态变更通知。
     *
     * @param isLoggedIn 当前是否已登录
     */
    public void dispatchAuthState(boolean isLoggedIn) {
        if (isLoggedIn) {
            EventBus.getInstance().notifyObservers(AccountObserver.classGetter, new EventBus.ObjectTask<AccountObserver>() {
                @Override
                public void call() {
                    ob.onUserInfoUpdated();
                }
            });
        } else {
            EventBus.getInstance().notifyObservers(AccountObserver.classGetter, new EventBus.ObjectTask<AccountObserver>() {
                @Override
                public void call() {
                    ob.onAccountChanged();
                }
            });
        }
    }

    /** 转发 Activity onActivityResult 到第三方登录模块。 */
    public void forwardActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is passed on unchanged, and dropped when the module is missing.
        ThirdPartyModule sdkLogin = getLoginModule();
        if (sdkLogin != null) {
            sdkLogin.getThirdPartyHandler().onActivityResult(requestCode, resultCode, data);
        }
    }

    public String getServiceTermsTitle() {
        return "《联通统一服务认证条款》";
    }

    public String getPrivacyLabel() {
        return "隐私政策";
    }

    public String getAgreementLabel() {
        return "用户协议";
    }

    /**
     * Builds a page fragment from the API provider's privacy-policy URL and pushes it on the
     * navigator; nothing happens when the module or the provider is missing.
     */
    public void showPrivacyPolicy() {
        ThirdPartyModule sdkLogin = getLoginModule();
        if (getLoginModule() != null
                && sdkLogin.getApiProvider() != null) {
            Fragment fragment = sdkLogin.createFragment(null, sdkLogin.getApiProvider().getPrivacyPolicyUrl());
            AppNavigator.getInstance().push(fragment);
        }
    }

    public void showUserAgreement() {
        ThirdPartyModule sdkLogin = getLoginModule();
        if (sdkLogin != null
                && sdkLogin.getApiProvider() != null) {
            Fragment fragment = sdkLogin.createFragment(null, sdkLogin.getApiProvider().getUserAgreementUrl());
            AppNavigator.getInstance().push(fragment);
        }
    }

    public void requestLogout() {
        EventBus.getInstance().notifyObservers(AccountObserver.classGetter, new EventBus.ObjectTask<AccountObserver>() {
            @Override
            public void call() {
                ob.onLogin();
            }
        });
    }

    /** 通知观察者账号已退出。 */
    public void broadcastLogout(boolean isLogin) {
        EventBus.getInstance().notifyObservers(AccountObserver.classGetter, new EventBus.ObjectTask<AccountObserver>() {
            @Override
            public void call() {
                ob.IAccountMgrObserver_OnLogout(isLogin);
            }
        });
    }

    public interface UploadCallback {
        void onSuc(String url);

        void onFail(String message);

        void onProgress(long length, long totalLength);
    }

    public interface SuccessCallback {
        void onSuc(String message);
    }

    /**
     * onSuc gets the raw response body text; onFail gets the HTTP status code and a message.
     */
    public interface RequestCallback {
        void onSuc(String json);

        void onFail(int code, String message);
    }
}
