/*
 * Drives a WeChat binding flow and its reverse for the logged-in account, and reports the outcome
 * to one ApiCallback<BindResult>. syncBinding reads the account's identities and then either
 * reports success or starts loginWechat or bindPhone. Both flows first need a verification token:
 * they take it from the static tokenCache when it is under ten minutes old, or else send an SMS
 * code and push the code input page through requestToken. Both end in submitBinding. loginWechat
 * also runs the share SDK's WeChat login and exchanges the returned code in loginWechatCode before
 * it submits. Results leave through notifySuccess or notifyFailure.
 */
package app.account.bind;

import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import androidx.annotation.Nullable;

import com.norravan.account.AccountFacade;
import com.norravan.account.AccountMgr;
import com.norravan.account.smsverify.SmsVerifyApi;
import com.norravan.mod.share.ShareInit;

import loading.LoadingDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import app.auth.ApiCallback;
import app.auth.ApiConfig;
import app.model2.ItemInfo;
import app.model2.SlotConfig;
import app.model2.TimedToken;
import share.ShareParams;

/**
 * 微信绑定与解除绑定类
 */
public class AccountBinder {
    /**
     * The cache is static, so every instance shares it. Keys are the types passed to cacheToken: 6
     * on the WeChat path and 7 on the bindPhone path. Entries are removed once a submission's
     * reply parses as JSON.
     */
    public static final SparseArray<TimedToken> tokenCache = new SparseArray<>(2);
    /**
     * Set this before starting a flow, because the notify methods drop results while it is null.
     */
    public ApiCallback<BindResult> callback;

    public static class BindResult {
        /**
         * This carries the resulting binding state, not whether the call worked: it is true after
         * a bind and false after an unbind.
         */
        public final boolean success;
        public final String message;

        public BindResult(boolean success, String message) {
            this.success = success;
            this.message = message;
        }
    }

    public AccountBinder() {
        // The share SDK has to be set up before startWxLogin builds the WeChat login through
        // ShareParams.
        ShareInit.initShareSdkIfNeed(AccountFacade.getInstance().getContext());
    }

    public void setCallback(ApiCallback<BindResult> callback) {
        this.callback = callback;
    }

    /**
     * 同步绑定状态并触发对应操作
     */
    public void syncBinding(boolean bound) {
        LoadingDialog.show("请稍后...");
        AccountMgr.getInstance().fetchIdentities(new ApiCallback<List<ItemInfo>>() {
            @Override
            public void onSuc(List<ItemInfo> items) {
                LoadingDialog.dismiss();
                // An identity with code 2 sets hasWx. A null list or null entries count as absent.
                boolean hasWx = false;
                if (items != null) {
                    int size = items.size();
                    for (int i = 0; i < size; i++) {
                        ItemInfo item = items.get(i);
                        if (item != null && item.code == 2) {
                            hasWx = true;
                            break;
                        }
                    }
                }
                // Worked cases: bound=true with a code-2 identity reports success(true), and
                // bound=false without one reports success(false). bound=false with one starts
                // bindPhone, and bound=true without one starts loginWechat.
                if (bound && hasWx) {
                    notifySuccess(true, "绑定成功！");
                    return;
                }
                if (!bound && !hasWx) {
                    notifySuccess(false, "解除绑定成功！");
                    return;
                }
                // 状态不一致时，自动触发对应操作
                if (hasWx) {
                    bindPhone();
                } else {
                    loginWechat();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LoadingDialog.dismiss();
                notifyFailure(code, msg);
            }
        });
    }

    /**
     * 微信绑定入口：验证码认证 → 获取微信授权码 → 提交绑定
     */
    public void loginWechat() {
        // 如果缓存中已有微信 Token 且有效，复用之
        TimedToken wxToken = getCachedToken(6);
        String token = wxToken != null ? wxToken.token : null;
        // getCachedToken has already returned null for expired entries, so only emptiness needs
        // checking here.
        if (!TextUtils.isEmpty(token)) {
            startWxLogin(token);
            return;
        }

        // 需要验证码认证时，完成后启动微信登录
        requestToken(6, new ApiCallback<SmsVerifyApi.VerifyResult>() {
            @Override
            public void onSuc(SmsVerifyApi.VerifyResult data) {
                String result = data.token;
                // The token is cached before login starts, so a retry within ten minutes reuses
                // it. loginWechatCode's submission removes it after the server answers.
                cacheToken(6, result);
                startWxLogin(result);
            }

            @Override
            public void onFail(int code, String msg) {
                notifyFailure(code, msg);
            }
        });
    }

    /**
     * 获取缓存的令牌，若不存在或已过期返回 null。
     */
    @Nullable
    public TimedToken getCachedToken(int type) {
        TimedToken token = tokenCache.get(type);
        if (token != null) {
            long age = System.currentTimeMillis() - token.createdAt;
            // Ten minutes is 600000 ms. A token created 9 minutes ago is returned, but one created
            // exactly 10 minutes ago is not. A negative age, from a clock moved backwards, also
            // counts as expired. Expired entries stay in the map until they are overwritten or
            // removed.
            if (age >= 0 && age < 10 * 60 * 1000) {
                return token;
            }
        }
        return null;
    }

    /**
     * 发送短信验证码。
     */
    public final void sendVerifyCode(int type, ApiCallback<SmsVerifyApi.SendCodeResult> cb) {
        LoadingDialog.show("发送验证码...");
        SlotConfig account = AccountMgr.getInstance().copyAccount();
        // The account's timestamp value fills both uid and loginUid, and the appKey is chosen by
        // the token type.
        String fullUrl = ApiConfig.SEND_CODE_URL
                + "?uid=" + account.getTimestamp()
                + "&loginUid=" + account.getTimestamp()
                + "&appKey=" + SmsVerifyApi.getAppKey(type);
        AccountFacade.getInstance().requestGet(fullUrl, null, new AccountFacade.RequestCallback() {
            @Override
            public void onFail(int code, String msg) {
                LoadingDialog.dismiss();
                cb.onFail(code, msg);
            }

            @Override
            public void onSuc(String body) {
                LoadingDialog.dismiss();
                String msg = "请稍候再试";
                int code = -1;
                try {
                    JSONObject json = new JSONObject(body);
                    code = json.optInt("code");
                    msg = json.optString("msg");
                    // A non-200 reply goes to the binder's callback through notifyFailure, not to
                    // cb.
                    if (200 != code) {
                        notifyFailure(code, msg);
                        return;
                    }
                    // A missing data object or an unparsable body throws. The catch then reports
                    // the code and msg parsed so far, or -1 and the default text if nothing was
                    // parsed.
                    JSONObject data = json.optJSONObject("data");
                    SmsVerifyApi.SendCodeResult result = new SmsVerifyApi.SendCodeResult();
                    result.type = type;
                    result.smsId = data.optString("smsId");
                    // The nation code gets a leading plus sign, so a returned "86" becomes "+86".
                    result.nationCode = "+" + data.optString("nationCode");
                    result.phone = data.optString("phone");
                    cb.onSuc(result);
                } catch (Exception e) {
                    notifyFailure(code, msg);
                }
            }
        });
    }

    /**
     * 提交绑定请求，服务端返回结果后执行完成回调。
     */
    public final void submitBinding(String verifyToken, String targetPhone, DoneCallback done) {
        LoadingDialog.show("请稍后...");
        // This appends "2" to the bind URL, whereas PhoneChanger.changePhone appends "1".
        // targetPhone goes first in the body and verifyToken second.
        String url = ApiConfig.ACCOUNT_BIND_URL + "2";
        byte[] body = ApiConfig.buildRequestBody(targetPhone, verifyToken);
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        AccountFacade.getInstance().requestPost(url, body, headers, new AccountFacade.RequestCallback() {
            @Override
            public void onFail(int code, String msg) {
                LoadingDialog.dismiss();
                notifyFailure(code, msg);
            }

            @Override
            public void onSuc(String body) {
                LoadingDialog.dismiss();
                String msg = "请稍候再试";
                int code = -1;
                try {
                    JSONObject json = new JSONObject(body);
                    code = json.optInt("code");
                    msg = json.optString("msg");
                    if (code != 200) {
                        // done runs for both server outcomes, before the listener is told, so the
                        // cached token is dropped even when the server rejects the request. A
                        // transport failure or an unparsable body skips it.
                        if (done != null) {
                            done.onDone();
                        }
                        notifyFailure(code, msg);
                        return;
                    }
                    if (done != null) {
                        done.onDone();
                    }
                    // The target is compared with the fixed string that bindPhone submits to pick
                    // the message and the binding state. Any other target, such as the code from
                    // loginWechatCode, reports a bind.
                    boolean unbind = "001269019B54172D6622395F498E36A1".equals(targetPhone);
                    msg = unbind ? "解除绑定成功！" : "绑定成功！";
                    notifySuccess(!unbind, msg);
                } catch (Exception e) {
                    notifyFailure(code, msg);
                }
            }
        });
    }

    /**
     * 微信登录回调后，用验证码 token + 微信授权码 提交微信绑定。
     */
    public final void loginWechatCode(String verifyToken, String wxCode, String channelType) {
        LoadingDialog.show("请稍后...");
        String fullUrl = ApiConfig.WX_LOGIN_URL
                + "?code=" + wxCode
                + "&type=" + SlotConfig.ChannelType.WX
                + "&appUid=YOUR_WX_APP_ID";
        System.out.println(Log.getStackTraceString(new Throwable("wx-login")));
        System.out.println("wx-login url:" + ApiConfig.WX_LOGIN_URL);
        // The query carries the WeChat authorisation code and the WX channel type.
        AccountFacade.getInstance().requestGet(fullUrl, null, new AccountFacade.RequestCallback() {
            @Override
            public void onSuc(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    int code = json.optInt("code");
                    if (code != 200) {
                        LoadingDialog.dismiss();
                        String msg = json.optString("msg");
                        notifyFailure(code, msg);
                        return;
                    }
                    // 检查是否已绑定
                    JSONObject data = json.optJSONObject("data");
                    // isReg equal to 1 stops the flow with a duplicate-binding error. Otherwise
                    // the data object's own code, not the WeChat authorisation code, becomes the
                    // submitted target.
                    int isReg = data.optInt("isReg");
                    String bindCode = data.optString("code");
                    if (isReg == 1) {
                        LoadingDialog.dismiss();
                        notifyFailure(-1, "此微信号已经绑定过了，不可重复绑定");
                        return;
                    }
                    // 提交绑定
                    submitBinding(verifyToken, bindCode, () -> removeCachedToken());
                } catch (Exception ignored) {
                    // Any exception, including one from a missing data object, ends in a generic
                    // failure. notifyFailure dismisses the loading dialog.
                    notifyFailure(-1, "请稍候再试");
                }
            }

            // This is declared on the anonymous callback so that the lambda passed to
            // submitBinding can clear the type-6 entry.
            private void removeCachedToken() {
                tokenCache.remove(6);
            }

            @Override
            public void onFail(int code, String msg) {
                notifyFailure(code, msg);
            }
        });
    }

    /**
     * Dismissing here means error paths need not dismiss the dialog themselves. The field is read
     * once into a local before the null check.
     */
    public final void notifyFailure(int code, String msg) {
        LoadingDialog.dismiss();
        ApiCallback<BindResult> cb = callback;
        if (cb != null) {
            cb.onFail(code, msg);
        }
    }

    /**
     * Follows the same pattern as notifyFailure. bound becomes BindResult.success.
     */
    public final void notifySuccess(boolean bound, String message) {
        LoadingDialog.dismiss();
        ApiCallback<BindResult> cb = callback;
        if (cb != null) {
            cb.onSuc(new BindResult(bound, message));
        }
    }

    /**
     * 缓存令牌（创建当前时间戳）。
     */
    public void cacheToken(int type, String token) {
        // Overwrites any earlier token of the same type. getCachedToken measures age from the new
        // entry's createdAt.
        TimedToken next = new TimedToken(token);
        tokenCache.put(type, next);
    }

    public void startWxLogin(String verifyToken) {
        ShareParams params = new ShareParams();
        params.setWxLoginListener(new ShareParams.WxLoginListener() {
            @Override
            public void onAuthFailed() {
                // Both auth failure and cancel report -1 with a null message.
                notifyFailure(-1, null);
            }

            @Override
            public void onAuthSuccess(String code, String channel) {
                // The verification token captured here travels through loginWechatCode on to
                // submitBinding.
                loginWechatCode(verifyToken, code, channel);
            }

            @Override
            public void onCancel() {
                notifyFailure(-1, null);
            }
        });
        // login() only starts authorisation, and its result arrives later on the listener.
        params.getWechat().build().login();
        System.out.println("wx-login:start wx login");
    }

    /**
     * 启动解除绑定流程。
     */
    public void bindPhone() {
        // 如果缓存中已有有效令牌，直接提交
        TimedToken token = getCachedToken(7);
        // Mirrors loginWechat with type 7, but submits the fixed string directly with no WeChat
        // step.
        String result = token != null ? token.token : null;
        if (!TextUtils.isEmpty(result)) {
            // On this cached path the static clearPhoneToken removes the entry, which the fresh
            // path does through removeCachedToken.
            submitBinding(result, "001269019B54172D6622395F498E36A1", () -> AccountBinder.clearPhoneToken());
            return;
        }

        // 需要验证码认证时，完成后提交
        requestToken(7, new ApiCallback<SmsVerifyApi.VerifyResult>() {
            @Override
            public void onSuc(SmsVerifyApi.VerifyResult data) {
                String result = data.token;
                cacheToken(7, result);
                submitBinding(result, "001269019B54172D6622395F498E36A1", () -> removeCachedToken());
            }

            private void removeCachedToken() {
                tokenCache.remove(7);
            }

            @Override
            public void onFail(int code, String msg) {
                notifyFailure(code, msg);
            }
        });
    }

    /**
     * 清除解除绑定所用的令牌缓存。
     */
    public static void clearPhoneToken() {
        tokenCache.remove(7);
    }

    /**
     * 清除所有令牌缓存。
     */
    public void clearCache() {
        // This also drops the type-6 token, so the next flow of either kind asks for an SMS code
        // again.
        tokenCache.clear();
    }

    /**
     * 发送验证码并打开验证码输入页，验证通过后回调结果。
     */
    public final void requestToken(int type, ApiCallback<SmsVerifyApi.VerifyResult> onResult) {
        // The type selects the appKey for the first code and is reused for the page's resend
        // requests. onResult receives the page's VerifyResult.
        sendVerifyCode(type, new VerifyBindCallback(this, onResult, type));
    }

    /**
     * Runs once a submit reply's JSON is parsed, before the outcome is delivered. The flows use it
     * to remove their cached token.
     */
    public interface DoneCallback {
        void onDone();
    }
}
