/*
 * Holds the single in-memory account, persists it to the lr_lite_login preference store, and sends
 * account-related HTTP requests through AccountFacade. The instance is built lazily by
 * InstanceHolder, whose static block runs autoLogin once to restore the persisted record and start
 * status, user-info and auth-status requests. Login success copies a SlotConfig into userAccount,
 * persists it and enables auto-login; the logout paths go through clearSession, which blanks the
 * prefs and resets memory. Most request methods parse a code/msg/data JSON envelope, treat code
 * 200 as success and answer through an ApiCallback, while refreshAccount merges overlapping
 * callers into one request. isLoggedIn gates account updates, token saves, the user-info refresh
 * and logout.
 */
package com.norravan.account;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import prefs.SharedPrefUtil;

import app.auth.AccountJsonCodec;
import app.auth.ApiCallback;
import app.auth.ApiConfig;
import app.auth.TokenRefresher;

import app.model2.Credential;
import app.model2.ItemInfo;
import app.model2.RetryState;
import app.model2.SlotConfig;
import app.model2.StatusInfo;
import app.model2.TrackInfo;

import app.toast.ToastUtils;

import app.ui.PrivacyHelper;
import app.ui.ProcessUtils;

import app.wxlogin.DefaultVerifyFlow;
import app.wxlogin.MobileLoginHelper;
import app.wxlogin.WxLoginHelper;

import bridge2.Log2;

import com.norravan.account.smsverify.SmsVerifyApi;

import network.HttpClient2;

import codec.Base64Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountMgr {

    /**
     * Contract for a verification step: requestVerification takes a token and reports the outcome
     * through VerifyCallback, and cancel aborts it; every session bound in this class receives a
     * new DefaultVerifyFlow.
     */
    public interface VerifyFlow {
        void requestVerification(String token, @NonNull VerifyCallback callback);
        void cancel();

        interface VerifyCallback {
            void onVerified();
            void onFail(String errMsg);
        }
    }

    /**
     * Login session for one channel; switchLoginType creates MobileLoginHelper or WxLoginHelper as
     * implementations, and this class calls bindCallback right after attaching, start on login
     * success, and release whenever the session is replaced or dropped, or when release2 runs.
     */
    public interface AuthSession {
        void start();
        void release();
        void bindCallback(VerifyFlow flow);
    }

    public static final String LOG_TAG = "AccountMgr";
    /**
     * Set to true by release2.
     */
    public boolean released;

    /** 退出登录：reason=0 普通退出，1 注销账号，2 被踢 */
    public static final int LOGOUT_NORMAL         = 0;
    public static final int LOGOUT_CANCEL_ACCOUNT = 1;
    public static final int LOGOUT_KICKED         = 2;

    public static final int ACTION_UNBIND  = 1;
    public static final int ACTION_REBIND  = 2;

    /**
     * Current login session; null until attachSession or switchLoginType sets one, and set back to
     * null by releaseSession, by switchLoginType before it creates the next one, and after login
     * success.
     */
    @Nullable
    public AuthSession authSession;

    /**
     * The JVM initializes this holder on the first getInstance call, so the instance is created
     * and autoLogin runs exactly once, at that moment, on the calling thread.
     */
    public static class InstanceHolder {
        public static final AccountMgr instance = new AccountMgr();

        static {
            // Runs after the field is assigned, so code that reaches getInstance from the same
            // thread during autoLogin gets this same instance.
            instance.autoLogin();
        }

        public static AccountMgr get() {
            return instance;
        }
    }

    public static AccountMgr getInstance() {
        return InstanceHolder.get();
    }

    /**
     * Marks the manager released and releases the current session, but unlike releaseSession it
     * keeps the authSession reference.
     */
    public void release2() {
        released = true;
        if (null != authSession) {
            authSession.release();
        }
    }

    /**
     * checkLoginStatus treats this server code as no change: the session is kept and no logout
     * happens.
     */
    public static final int CODE_LOGIN_INVALID = 1998;

    /**
     * Callbacks waiting on the in-flight refreshAccount request, guarded by synchronizing on this
     * set, which also guards loadingUserInfo. Because it is a set, a callback object registered
     * twice is notified once.
     */
    public final Set<ApiCallback<SlotConfig>> pendingCallbacks = new HashSet<>();
    public boolean loadingUserInfo = false;

    /**
     * The one live account record; it is final, so updates go through copyFrom, setters or reset,
     * and copyAccount hands out a separate object.
     */
    public final SlotConfig userAccount = new SlotConfig();

    public static final String NULL_TEXT = "null";

    /**
     * Writes userAccount to the lr_lite_login store under the keys that loadAccountFromPrefs reads
     * and clearLoginState blanks. A null session id or login type is stored as an empty string,
     * and the whole record is also stored as JSON, so fields without their own key are restored
     * too.
     */
    public final void saveLoginState() {
        SharedPrefUtil.putLong("lr_lite_login",   "login_uid",         userAccount.getTimestamp(), false);
        SharedPrefUtil.putString("lr_lite_login", "login_sid",         userAccount.getAuthToken(), false);
        String sessionId = userAccount.getSessionId();
        SharedPrefUtil.putString("lr_lite_login", "login_tkdata",      sessionId != null ? sessionId : "", false);
        SharedPrefUtil.putString("lr_lite_login", "login_event_id",    userAccount.getChannel(), false);
        SharedPrefUtil.putString("lr_lite_login", "login_mobile_num",  userAccount.getCoverUrl(), false);
        SharedPrefUtil.putString("lr_lite_login", "login_account_json", AccountJsonCodec.toJson(userAccount), false);
        SlotConfig.ChannelType loginType = userAccount.getNetworkType();
        SharedPrefUtil.putString("lr_lite_login", "login_type",        loginType != null ? loginType.name() : "", false);
    }


    /**
     * Posts the given account to ApiConfig.postAccountUrl. The auth headers come from slotConfig,
     * ApiConfig.encodeAccount builds the body, and the common query parameters plus loginUid are
     * appended to the URL.
     */
    public void postAccountInfo(@NonNull SlotConfig slotConfig) {
        String statUrl = ApiConfig.postAccountUrl;

        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("X-Auth-Uid", String.valueOf(slotConfig.getTimestamp()));
        headers.put("X-Auth-Ticket", slotConfig.getToken());
        headers.put("X-Auth-EventId", slotConfig.getChannel());

        byte[] post = ApiConfig.encodeAccount(slotConfig);
        // Copying into a new HashMap keeps the added loginUid out of the shared common-parameter
        // map.
        final Map<String, String> queryParams = new HashMap<>(HttpClient2.getInstance().getCommonParams());
        queryParams.put("loginUid", "" + slotConfig.getTimestamp());
        statUrl = AccountUiUtils.appendQueryParams(statUrl, queryParams);
        // Sent without retry; both callbacks are empty, so the outcome changes no local state.
        AccountFacade.getInstance().requestPostNoRetry(statUrl, post, headers, new AccountFacade.RequestCallback() {
            @Override
            public void onSuc(String content) {

            }

            @Override
            public void onFail(int errCode, String errMsg) {

            }
        });
    }

    /**
     * Adopts a freshly logged-in account: the record is copied and persisted, auto-login is turned
     * on for the next start, and the facade resyncs its auth headers after the copy.
     */
    public void onLoginSuccess(SlotConfig slotConfig) {
        PrivacyHelper.checkAgreement();
        userAccount.copyFrom(slotConfig);
        saveLoginState();
        SharedPrefUtil.putBoolean("lr_lite_login", "login_auto_login", true, false);
        // The session is started, then releaseSession releases it and sets it to null, so no
        // session stays attached after a successful login.
        if(null != authSession) {
            authSession.start();
        }
        releaseSession();
        AccountFacade.getInstance().syncAuthHeaders();
        // Only a complete record (non-zero timestamp, token and channel) triggers the auth-status
        // request; with a null callback, refreshAccount only updates the retry state and
        // dispatches the auth state.
        if (isLoggedIn()) {
            refreshAccount(null);
        }
    }

    public void updateAccount(SlotConfig slotConfig) {
        PrivacyHelper.checkAgreement();
        // Ignored while logged out, so a response arriving after a logout does not write account
        // data back into memory or prefs.
        if (!isLoggedIn()) {
            return;
        }
        userAccount.copyFrom(slotConfig);
        saveLoginState();
    }

    /**
     * 更新 authToken / sessionId 并持久化。
     * 同时同步公共请求头。
     */
    public void saveTokens(@Nullable String tkdata, @Nullable String authToken) {
        // Both values must be non-empty and a session must exist; otherwise nothing changes.
        // Example: saveTokens("", "abc") returns without touching the stored token.
        PrivacyHelper.checkAgreement();
        if (TextUtils.isEmpty(authToken) || !isLoggedIn()) {
            return;
        }
        if (TextUtils.isEmpty(tkdata)) {
            return;
        }
        userAccount.setSessionId(tkdata);
        userAccount.setToken(authToken);
        saveLoginState();
        AccountFacade.getInstance().syncAuthHeaders();
    }

    /**
     * 拉取用户信息
     */
    public void refreshUserInfo() {
        // No request is sent while logged out.
        if (!isLoggedIn()) {
            return;
        }
        // 请求用户信息
        String membershipUrl = ApiConfig.userInfoUrl;
        AccountFacade.getInstance().requestGet(membershipUrl, null, new AccountFacade.RequestCallback() {
            @Override
            public void onSuc(String content) {
                try {
                    JSONObject response = new JSONObject(content);
                    int code = response.optInt("code");
                    String msg = response.optString("msg");

                    // A non-200 code, a JSON parse error or a network failure each dispatch auth
                    // state false; only a parsed 200 response updates the account and dispatches
                    // true.
                    if (200 != code) {
                        AccountFacade.getInstance().dispatchAuthState(false);
                        return;
                    }

                    JSONObject input2 = response.optJSONObject("data");
                    // applyUserInfo writes the data object straight into userAccount, and
                    // updateAccount then persists it, skipping the write if a logout happened in
                    // the meantime.
                    AccountJsonCodec.applyUserInfo(userAccount, input2);
                    updateAccount(userAccount);
                    AccountFacade.getInstance().dispatchAuthState(true);
                } catch (JSONException e) {
                    AccountFacade.getInstance().dispatchAuthState(false);
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                AccountFacade.getInstance().dispatchAuthState(false);
            }
        });
    }

    /**
    * 验证登录状态
    *
    */
    public final void checkLoginStatus() {
        // Asks the server whether the session is still valid. Unlike refreshUserInfo it sends even
        // when logged out, but logoutWithReason does nothing in that case.
        String checkStateUrl = ApiConfig.loginStatusUrl;
        AccountFacade.getInstance().requestGet(checkStateUrl, null, new AccountFacade.RequestCallback() {
            @Override
            public void onSuc(String content) {
                try {
                    JSONObject response = new JSONObject(content);
                    int code = response.optInt("code");
                    String msg = response.optString("msg");
                    // 1998 leaves the session alone. Any other non-200 code counts as being
                    // kicked: the session is cleared and the server msg is toasted in the default
                    // process. A 200 response, a parse error or a network failure changes nothing.
                    if (CODE_LOGIN_INVALID == code) {
                        return;
                    }
                    if (200 != code) {
                        logoutWithReason(LOGOUT_KICKED, msg);
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                Log2.d(LOG_TAG, "验证登录状态：接口fail了");
            }
        });
    }

    /**
     * 查询用户所有身份
     *
     * @param cb 请求回调，成功时参数为身份列表
     */
    public void fetchIdentities(@NonNull ApiCallback<List<ItemInfo>> cb) {
        // Builds one ItemInfo per element of data.list from identityType, nickname and bindDate. A
        // missing data or list object throws inside the try and is reported like malformed JSON,
        // as onFail(-1, "请求失败"); an empty list yields an empty result.
        String identityUrl = ApiConfig.identitiesUrl;
        AccountFacade.getInstance().requestGet(identityUrl, null, new AccountFacade.RequestCallback() {
            @Override
            public void onSuc(String content) {
                List<ItemInfo> identityItems;
                try {
                    JSONObject response = new JSONObject(content);
                    int code = response.optInt("code");
                    String msg = response.optString("msg");
                    if (200 != code) {
                        cb.onFail(code, msg);
                        return;
                    }
                    JSONObject input2 = response.optJSONObject("data");
                    JSONArray list = input2.optJSONArray("list");
                    identityItems = new ArrayList<>(list.length());
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject obj = list.getJSONObject(i);
                        ItemInfo identity = new ItemInfo(
                                obj.optInt("identityType"),
                                obj.optString("nickname"),
                                obj.optString("bindDate")
                        );
                        identityItems.add(identity);
                    }
                } catch (Exception e) {
                    cb.onFail(-1, "请求失败");
                    return;
                }
                // onSuc is called outside the try, so an exception thrown by the callback is not
                // caught and turned into a second, onFail call.
                cb.onSuc(identityItems);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                cb.onFail(errCode, errMsg);
            }
        });
    }

    /**
     * 确认验证的手机号是否可以使用
     *
     * @param cb 校验手机号请求回调
     */
    public void checkRegistration(@Nullable String mobile, @NonNull ApiCallback<StatusInfo> cb) {
        // The value 1 is appended directly to registrationUrl; when mobile is non-empty it is
        // followed by &identifier=86- and the number, while a null or empty mobile sends only the
        // 1.
        String registrationUrl;
        if (TextUtils.isEmpty(mobile)) {
            registrationUrl = ApiConfig.registrationUrl + "1";
        } else {
            registrationUrl = ApiConfig.registrationUrl + "1&identifier=86-" + mobile;
        }
        AccountFacade.getInstance().requestGet(registrationUrl, null, new AccountFacade.RequestCallback() {
            @Override
            public void onSuc(String content) {
                StatusInfo registration;
                try {
                    JSONObject response = new JSONObject(content);
                    int code = response.optInt("code");
                    String msg = response.optString("msg");
                    if (200 != code) {
                        cb.onFail(code, msg);
                        return;
                    }
                    JSONObject input2 = response.optJSONObject("data");
                    // allow and toast from data become the StatusInfo; a missing data object
                    // throws and is reported as onFail(-1).
                    registration = new StatusInfo(
                            input2.optBoolean("allow"),
                            input2.optString("toast")
                    );
                } catch (Exception e) {
                    cb.onFail(-1, "请求失败");
                    return;
                }
                cb.onSuc(registration);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                cb.onFail(errCode, errMsg);
            }
        });
    }

    /**
     * 获取实名认证信息
     *
     * @param cb 实名认证信息请求回调
     */
    public void fetchRealNameInfo(@NonNull ApiCallback<Credential> cb) {
        String identityAuthUrl = ApiConfig.realNameUrl;
        AccountFacade.getInstance().requestGet(identityAuthUrl, null, new AccountFacade.RequestCallback() {
            @Override
            public void onSuc(String content) {
                Credential identity;
                try {
                    JSONObject response = new JSONObject(content);
                    int code = response.optInt("code");
                    String msg = response.optString("msg");
                    // A non-200 code is not reported as a failure: the callback gets onSuc with an
                    // empty Credential whose count holds that code, so callers must check count to
                    // tell it from a real result. Only parse errors and network failures reach
                    // onFail.
                    if (200 != code) {
                        identity = new Credential();
                        identity.count = code;
                        cb.onSuc(identity);
                        return;
                    }
                    JSONObject input2 = response.optJSONObject("data");
                    // On 200 only realName is taken; the second field is always an empty string.
                    identity = new Credential(
                            input2.optString("realName"),
                            ""
                    );
                } catch (Exception e) {
                    cb.onFail(-1, "请求失败");
                    return;
                }
                cb.onSuc(identity);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                cb.onFail(errCode, errMsg);
            }
        });
    }

    /** 请求获取用户信息（单飞 + 回调链） */
    public void refreshAccount(@Nullable ApiCallback<SlotConfig> callback) {
        // Single-flight: the first caller sets loadingUserInfo and sends the request, and callers
        // arriving before it completes only add their callback and return. Example: three calls in
        // a row produce one GET, and all three callbacks are answered from its result.
        synchronized (pendingCallbacks) {
            if (callback != null) {
                pendingCallbacks.add(callback);
            }
            if (loadingUserInfo) {
                return;
            }
            loadingUserInfo = true;
        }
        String authStatusUrl = ApiConfig.authStatusUrl;
        AccountFacade.getInstance().requestGet(authStatusUrl, null, new AccountFacade.RequestCallback() {
            @Override
            public void onSuc(String content) {
                String msg = "请求失败";
                int code = -1;
                try {
                    JSONObject response = new JSONObject(content);
                    code = response.optInt("code");
                    msg = response.optString("msg");
                    if (200 != code) {
                        failAll(code, msg);
                        return;
                    }
                    JSONObject input2 = response.optJSONObject("data");
                    if (input2 == null) {
                        failAll(code, msg);
                        return;
                    }
                    // The data fields certification, uploaded and aptitude are stored as they are
                    // in maxRetries, backoff and timeout; a missing field becomes 0 through
                    // optInt.
                    RetryState retryState = new RetryState();
                    retryState.maxRetries = input2.optInt("certification");
                    retryState.backoff = input2.optInt("uploaded");
                    retryState.timeout = input2.optInt("aptitude");
                    userAccount.setRetry(retryState);
                    succeedAll();
                } catch (JSONException e) {
                    failAll(code, msg);
                }
            }

            // Clears the loading flag so the next refreshAccount call sends a new request, fails
            // every waiting callback, empties the set, then dispatches auth state false outside
            // the lock.
            private void failAll(int errCode, String errMsg) {
                synchronized (pendingCallbacks) {
                    loadingUserInfo = false;
                    for (ApiCallback<SlotConfig> cb : pendingCallbacks) {
                        cb.onFail(errCode, errMsg);
                    }
                    pendingCallbacks.clear();
                }
                AccountFacade.getInstance().dispatchAuthState(false);
            }

            private void succeedAll() {
                synchronized (pendingCallbacks) {
                    loadingUserInfo = false;
                    for (ApiCallback<SlotConfig> cb : pendingCallbacks) {
                        // Each callback receives its own SlotConfig object from copyAccount rather
                        // than userAccount itself.
                        cb.onSuc(copyAccount());
                    }
                    pendingCallbacks.clear();
                }
                AccountFacade.getInstance().dispatchAuthState(true);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                // The error code is passed through, but the transport message is replaced with a
                // fixed text.
                failAll(errCode, "请求失败");
            }
        });
    }

    /** 返回当前用户信息的拷贝 */
    @NonNull
    public SlotConfig copyAccount() {
        // Returns a new SlotConfig filled by copyFrom, so setting fields on the result does not
        // change userAccount.
        SlotConfig copy = new SlotConfig();
        copy.copyFrom(userAccount);
        return copy;
    }

    @Nullable
    public AuthSession getAuthSession() {
        return authSession;
    }

    /** 从 SharedPreferences 读取持久化的登录态 */
    @NonNull
    public SlotConfig loadAccountFromPrefs() {
        // Starts from the stored JSON record, or from an empty SlotConfig if it is missing or
        // cannot be parsed, then overrides the fields that have their own keys. With nothing
        // stored, the timestamp is 0 and isLoggedIn returns false.
        String json = SharedPrefUtil.getString("lr_lite_login", "login_account_json", "");
        SlotConfig parsed = AccountJsonCodec.parseAccount(json);
        if (parsed == null) {
            parsed = new SlotConfig();
        }
        parsed.setTimestamp(SharedPrefUtil.getLong("lr_lite_login",   "login_uid", 0L));
        parsed.setToken(SharedPrefUtil.getString("lr_lite_login", "login_sid", ""));
        parsed.setSessionId(SharedPrefUtil.getString("lr_lite_login", "login_tkdata", ""));
        parsed.setChannel(SharedPrefUtil.getString("lr_lite_login", "login_event_id", ""));
        parsed.setCoverUrl(SharedPrefUtil.getString("lr_lite_login", "login_mobile_num", ""));
        // Only MOBILE and MO_JG are restored; a stored WX or empty type becomes null.
        parsed.setNetworkType(parseLoginType(SharedPrefUtil.getString("lr_lite_login", "login_type", "")));
        return parsed;
    }


    // ── 自动登录 ─────────────────────────────────────────────────────────

    /**
     * 同步本地持久化的用户数据并触发认证状态回调。
     * 在 {@link InstanceHolder#instance} 静态块中调用。
     */
    public void autoLogin() {
        // Auto-login defaults to true, so a fresh install still reads the prefs; clearSession sets
        // it to false, so after a logout the next start skips the restore.
        if(SharedPrefUtil.getBoolean("lr_lite_login", "login_auto_login", true)) {
            // 同步本地用户数据
            SlotConfig account = loadAccountFromPrefs();
            userAccount.copyFrom(account);
            // All follow-up work runs only for a complete session; with empty prefs the record
            // stays empty and nothing is sent.
            if (isLoggedIn()) {
                Log2.i(LOG_TAG, "初始化用户信息===是否为主进程：" + ProcessUtils.isDefaultProcess());
                // 本地同步授权信息
                AccountFacade.getInstance().syncAuthHeaders();
                AccountFacade.getInstance().handleLoginResult(true, 1, "自动登录");
                // The calls below are asynchronous: they check the session on the server, which
                // may log out as kicked, call TokenRefresher.refreshIfExpiring, refresh the user
                // info and refresh the auth status.
                checkLoginStatus();

                TokenRefresher.refreshIfExpiring();
                // 请求认证接口 并 广播
                refreshUserInfo();
                // 拉取认证状态
                refreshAccount(null);
            }
        }
    }


    // ── 登录态判断 ────────────────────────────────────────────────────────

    /** 判断登录会话完全是否有效，即user数据+token+eventId。 */
    public boolean isLoggedIn() {
        // All three must hold: non-zero timestamp, non-empty auth token and non-empty channel.
        // Example: timestamp 42 with a token set but channel "" counts as logged out.
        return userAccount.getTimestamp() != 0
                && !TextUtils.isEmpty(userAccount.getAuthToken())
                && !TextUtils.isEmpty(userAccount.getChannel());
    }

    // ── 清除登录态 ────────────────────────────────────────────────────────

    /** 清除本地会话：关闭自动登录、清除持久化登录态、清除内存中的账户信息 */
    public final void clearSession() {
        // Disables auto-login so the next autoLogin skips the restore, blanks every persisted key,
        // then resets the in-memory record, after which isLoggedIn returns false. Request headers
        // are not touched here; logoutWithReason syncs them afterwards on its non-kicked path.
        PrivacyHelper.checkAgreement();
        SharedPrefUtil.putBoolean("lr_lite_login", "login_auto_login", false, false);
        this.clearLoginState();
        this.userAccount.reset();
    }

    // ── 登录 / 登出入口 ───────────────────────────────────────────────────

    /**
     * 绑定登录会话（手机号/微信）。
     * 释放旧会话，绑定验证流程回调。
     */
    public void attachSession(@NonNull AuthSession session) {
        // The previous session is released before it is replaced, and the new one gets a new
        // DefaultVerifyFlow.
        if (null != authSession) {
            authSession.release();
        }
        authSession = session;
        authSession.bindCallback(new DefaultVerifyFlow());
    }

    /**
     * 切换登录方式（手机号/微信）。
     * 释放旧会话，绑定新会话，设置验证流程回调。
     */
    public void switchLoginType(SlotConfig.ChannelType type) {
        // 释放旧会话
        if (null != authSession) {
            authSession.release();
            authSession = null;
        }
        // MOBILE and MO_JG both use MobileLoginHelper and WX uses WxLoginHelper; any other type,
        // including null, leaves authSession null and binds nothing.
        if (SlotConfig.ChannelType.MOBILE == type || SlotConfig.ChannelType.MO_JG == type) {
            authSession = new MobileLoginHelper();
        } else if (SlotConfig.ChannelType.WX == type) {
            authSession = new WxLoginHelper();
        }
        if (null != authSession) {
            authSession.bindCallback(new DefaultVerifyFlow());
        }
    }

    public final void releaseSession() {
        // Does nothing when no session is set.
        if (null != authSession) {
            authSession.release();
            authSession = null;
        }
    }

    @Nullable
    public final SlotConfig.ChannelType parseLoginType(String type) {
        // Matches only MOBILE and MO_JG by enum name; WX, unknown text and null all return null,
        // because equals on a non-null name returns false for null.
        if (SlotConfig.ChannelType.MOBILE.name().equals(type)) {
            return SlotConfig.ChannelType.MOBILE;
        } else if (SlotConfig.ChannelType.MO_JG.name().equals(type)) {
            return SlotConfig.ChannelType.MO_JG;
        }
        return null;
    }

    /** reason 见 LOGOUT_NORMAL/LOGOUT_CANCEL_ACCOUNT/LOGOUT_KICKED */
    public final void logoutWithReason(int reason, String errMsg) {
        // Repeated calls do nothing once the first call has cleared the session.
        if (!isLoggedIn()) {
            return;
        }
        boolean cancelAccount = LOGOUT_CANCEL_ACCOUNT == reason;
        // 若是被踢，不需要调接口，直接清除数据
        if (LOGOUT_KICKED == reason) {
            clearSession();
            if(ProcessUtils.isDefaultProcess() && !TextUtils.isEmpty(errMsg)) {
                ToastUtils.postTextToast(errMsg);
            }
            return;
        }

        // 调退出登录接口
        String authToken = this.copyAccount().getToken();
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Auth-Ticket", authToken);
        String logoutUrl = ApiConfig.logoutUrl;
        // The request is asynchronous and the local state is cleared below without waiting for it,
        // so the user is logged out locally even if the server call fails; both callbacks only
        // log.
        AccountFacade.getInstance().requestGet(logoutUrl, headers, new AccountFacade.RequestCallback() {
            @Override
            public void onFail(int errCode, String errMsg) {
                Log2.d(LOG_TAG, (cancelAccount ? "注销账号：" : "退出登录：请求logoutUrl失败"));
            }

            @Override
            public void onSuc(String content) {
                Log2.d(LOG_TAG, cancelAccount ? "注销账号：" : "退出登录：" + content);
            }
        });

        // Order: clear prefs and memory, resync headers after the clear, broadcast the logout,
        // then call requestLogout on the facade.
        clearSession();
        // 清除本地授权信息
        AccountFacade.getInstance().syncAuthHeaders();

        AccountFacade.getInstance().broadcastLogout(true);

        AccountFacade.getInstance().requestLogout();

        // 提示退出登录文案
        // 是注销账号，不需要提示文案
        if (cancelAccount || !ProcessUtils.isDefaultProcess()) {
            return;
        }
        String toastText = TextUtils.isEmpty(errMsg) ? "退出登录成功" : errMsg;
        ToastUtils.postTextToast(toastText);
    }

    /**
     * 用户点击登出接口的入口
     */
    public void logout() {
        logoutWithReason(LOGOUT_NORMAL, "");
    }

    /** 带提示文案退出登录，文案为空时使用默认提示 */
    public void logoutWithMessage(String errMsg) {
        logoutWithReason(LOGOUT_NORMAL, errMsg);
    }

    /**
     * 请求验证码发送接口，短信验证使用
     *
     * @param callback 验证码发送回调
     */
    public void requestSmsInfo(@NonNull ApiCallback<SmsVerifyApi.SendCodeResult> callback) {
        String sendSmsUrl = ApiConfig.smsInfoUrl;
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");

        byte[] post = new byte[0];
        // Posts an empty body. Success depends only on the data object, not the code: a missing
        // data object throws and is reported with the server code and msg, or with -1 and the
        // default text if the body is not JSON.
        AccountFacade.getInstance().requestPost(sendSmsUrl, post, headers, new AccountFacade.RequestCallback() {
            @Override
            public void onSuc(String content) {
                String msg = "请稍后再试";
                int code = -1;
                try {
                    JSONObject response = new JSONObject(content);
                    code = response.optInt("code");
                    msg = response.optString("msg");
                    JSONObject input2 = response.optJSONObject("data");
                    SmsVerifyApi.SendCodeResult sendSms = new SmsVerifyApi.SendCodeResult();
                    sendSms.phone = input2.optString("phone");
                    sendSms.smsId = input2.optString("smsId");
                    sendSms.nationCode = input2.optString("nationCode");
                    callback.onSuc(sendSms);
                } catch (Exception e) {
                    callback.onFail(code, msg);
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                callback.onFail(errCode, errMsg);
            }
        });
    }

    /**
     * 请求验证码接口，短信验证使用
     *
     * @param callback 校验请求回调
     */
    public void verifySmsCode(@NonNull String smsId, @NonNull String code, @NonNull String appKey, @Nullable ApiCallback<String> callback) {
        // The code is Base64-encoded and placed in the query string with smsId and appKey; the
        // body is empty.
        byte[] encode = Base64Util.encode(code.getBytes(), code.getBytes().length);
        String verifySmsUrl = ApiConfig.verifySmsUrl + "?smsId=" + smsId + "&code=" + new String(encode)
                + "&appKey=" + appKey;
        AccountFacade.getInstance().requestPost(verifySmsUrl, new byte[0], null, new AccountFacade.RequestCallback() {
            @Override
            public void onFail(int errCode, String errMsg) {
                // Network failures reach the caller with a fixed message in place of errMsg.
                if (null != callback) {
                    callback.onFail(errCode, "网络连接异常，请稍后重试");
                }
            }

            @Override
            public void onSuc(String content) {
                try {
                    JSONObject response = new JSONObject(content);
                    int code = response.optInt("code");
                    if (200 != code) {
                        if (null != callback) {
                            callback.onFail(code, response.optString("msg"));
                        }
                        return;
                    }
                    // 注销成功，清除登录状态
                    logoutWithReason(LOGOUT_CANCEL_ACCOUNT, "");

                    if (null != callback) {
                        callback.onSuc(content);
                    }

                } catch (Exception e) {
                    if (null != callback) {
                        callback.onFail(-1, "请稍候再试");
                    }
                }
            }
        });
    }

    /**
     * 检测token有效性
     *
     * <p>cardNum、mobile 与 appKey 组成的 JSON 编码后作为 checkParam 查询参数提交。
     */
    public void requestCheckToken(int type, @NonNull String cardNum, @NonNull String mobile, @NonNull ApiCallback<String> callback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");

        byte[] post = new byte[0];

        // cardNum, mobile and the appKey for type are put into a JSON object and Base64-encoded as
        // checkParam; if building it throws, checkParam stays empty and the request is still sent.
        JSONObject jsonObject = new JSONObject();
        String checkParam = "";
        try {
            jsonObject.put("cardNum", cardNum);
            jsonObject.put("mobile", mobile);
            jsonObject.put("appKey", SmsVerifyApi.getAppKey(type));
            byte[] encode = Base64Util.encode(jsonObject.toString().getBytes(), jsonObject.toString().getBytes().length);
            checkParam = new String(encode);
        } catch (Exception ignored) {

        }

        String checkTokenUrl = ApiConfig.checkTokenUrl + "?checkParam=" + checkParam;
        AccountFacade.getInstance().requestPost(checkTokenUrl, post, headers, new AccountFacade.RequestCallback() {
            @Override
            public void onSuc(String content) {
                String token;
                try {
                    JSONObject response = new JSONObject(content);
                    int code = response.optInt("code");
                    String msg = response.optString("msg");
                    if (200 != code) {
                        callback.onFail(code, msg);
                        return;
                    }
                    JSONObject input2 = response.optJSONObject("data");
                    // On 200 the token string from data is returned; a missing data object throws
                    // and becomes onFail(-1).
                    token = input2.optString("token");
                } catch (Exception e) {
                    callback.onFail(-1, "请求失败");
                    return;
                }
                callback.onSuc(token);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                callback.onFail(errCode, errMsg);
            }
        });
    }

    /**
     * 获取用户最新通知
     *
     * @param callback 最新通知请求回调
     */
    public void fetchNotice(@NonNull ApiCallback<TrackInfo> callback) {
        String trackUrl = ApiConfig.noticeUrl;
        AccountFacade.getInstance().requestGet(trackUrl, null, new AccountFacade.RequestCallback() {
            @Override
            public void onSuc(String content) {
                TrackInfo track;
                int code = -1;
                String msg = "请稍后再试";
                try {
                    JSONObject response = new JSONObject(content);
                    code = response.optInt("code");
                    msg = response.optString("msg");
                    if (200 != code) {
                        callback.onFail(code, msg);
                        return;
                    }
                    // Only JSONException is caught here, so a 200 response without a data object
                    // is handled explicitly and reaches onFail with code 200 and the server msg.
                    JSONObject input2 = response.optJSONObject("data");
                    if (input2 == null) {
                        callback.onFail(code, msg);
                        return;
                    }
                    track = new TrackInfo(
                            input2.optString("title"),
                            input2.optString("content"),
                            input2.optInt("type"),
                            input2.optBoolean("cancellation")
                    );
                } catch (JSONException e) {
                    callback.onFail(code, msg);
                    return;
                }
                callback.onSuc(track);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                callback.onFail(errCode, errMsg);
            }
        });
    }

    /** 重置持久化登录态 */
    public final void clearLoginState() {
        // Blanks the same seven keys that saveLoginState writes; login_auto_login is left to the
        // caller, which clearSession sets itself.
        SharedPrefUtil.putLong("lr_lite_login",   "login_uid",         0L, false);
        SharedPrefUtil.putString("lr_lite_login", "login_sid",         "", false);
        SharedPrefUtil.putString("lr_lite_login", "login_tkdata",      "", false);
        SharedPrefUtil.putString("lr_lite_login", "login_event_id",    "", false);
        SharedPrefUtil.putString("lr_lite_login", "login_mobile_num",  "", false);
        SharedPrefUtil.putString("lr_lite_login", "login_account_json", "", false);
        SharedPrefUtil.putString("lr_lite_login", "login_type",        "", false);
    }
}
