/*
 * Runs a WeChat authorization login as an AccountMgr.AuthSession. bindCallback starts a silent
 * WeChat login, and the returned code goes to loginWithWx. That method exchanges the code on the
 * server and passes the reply through the caller's VerifyFlow. It then either logs in directly
 * (isReg 1) or runs a VerifyHandler first and keeps the returned profile in userInfo. requestLogin
 * posts the code and any token, and finishLogin turns the reply into a SlotConfig. The released
 * flag, set by release, makes late callbacks do nothing.
 */
package app.wxlogin;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.norravan.account.AccountFacade;
import com.norravan.account.AccountMgr;
import com.norravan.account.smsverify.SmsVerifyApi;
import com.norravan.account.smsverify.VerifyHandler;
import com.norravan.account.smsverify.VerifyHandlerFactory;
import com.norravan.mod.share.ShareInit;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;

import java.util.HashMap;
import java.util.Map;

import app.auth.AccountJsonCodec;
import app.auth.ApiConfig;
import app.auth.SlotDispatcher;
import app.bind.BindDialog;
import loading.LoadingDialog;
import app.model2.SlotConfig;
import app.toast.ToastUtils;
import share.ShareParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信授权登录流程。
 */
public class WxLoginHelper implements AccountMgr.AuthSession {

    /**
     * Profile returned by the WeChat login call for an account that is not yet registered; isReg
     * stays -1 until the server value is copied in, and start() only shows the bind dialog when it
     * is 0.
     */
    public static class WxUserInfo {

        public final String nickname;
        public final int gender;
        public final String coverImg;
        public int isReg = -1;

        public WxUserInfo(String nickname, int gender, String coverImg) {
            this.nickname = nickname;
            this.gender = gender;
            this.coverImg = coverImg;
        }
    }

    /**
     * Set by release(); the auth callback, requestLogin, finishLogin and showError check it, so
     * replies that arrive after the session ends do nothing beyond closing the loading dialog.
     */
    public boolean released = false;
    public WxUserInfo userInfo = null;
    public BindDialog bindDialog = null;

    /**
     * Registers the result listener before triggering the login. Auth failure and cancel both
     * report a null message, so showError skips the toast but still reports a failed result.
     */
    @Override
    public void bindCallback(final AccountMgr.VerifyFlow verifyFlow) {
        ShareInit.initShareSdkIfNeed(AccountFacade.getInstance().getContext());
        ShareParams shareParams = new ShareParams();
        shareParams.setWxLoginListener(new ShareParams.WxLoginListener() {
            @Override
            public void onAuthSuccess(String code, String state) {
                // Authorization can complete after release(); such codes are dropped rather than
                // sent to the server.
                if (released) {
                    return;
                }
                loginWithWx(code, state, verifyFlow);
            }

            @Override
            public void onAuthFailed() {
                showError(null);
            }

            @Override
            public void onCancel() {
                showError(null);
            }
        });
        shareParams.getWechat()
                .setSilent()
                .build()
                .login();
    }

    /**
     * With an unregistered profile (isReg 0), a current activity and no dialog already showing,
     * this shows the bind-success dialog; with no current activity it returns unchanged. In every
     * other state it dismisses a showing dialog and forgets the reference.
     */
    @Override
    public void start() {
        if (userInfo != null && userInfo.isReg == 0) {
            if (AccountFacade.getInstance().getCurrentActivity() == null) {
                return;
            }
            BindDialog dialog = bindDialog;
            if (dialog != null && dialog.isShowing()) {
                return;
            }
            bindDialog = new BindDialog();
            bindDialog.setCancelable(true);
            bindDialog.setContent("账号绑定成功", "已成功绑定，90日内不可修改", "我知道了");
            bindDialog.setOnConfirmListener(this::onBindClicked);
            // The current activity must be a FragmentActivity; any other type fails the cast.
            bindDialog.show(((FragmentActivity) AccountFacade.getInstance().getCurrentActivity()).getSupportFragmentManager(), null);
        } else if (bindDialog != null && bindDialog.isShowing()) {
            bindDialog.dismiss();
            bindDialog = null;
        } else {
            bindDialog = null;
        }
    }

    @Override
    public void release() {
        // Only flags the session and forgets the dialog; a dialog on screen is not dismissed here.
        released = true;
        bindDialog = null;
    }

    public final void loginWithWx(String code, String state, AccountMgr.VerifyFlow verifyFlow) {
        LoadingDialog.show("请稍后...");
        // The auth code and the WX channel type travel as query parameters of a GET request.
        String url = ApiConfig.WX_LOGIN_URL + "?code=" + code + "&type=" + SlotConfig.ChannelType.WX + "&appUid=<WX_APP_ID>";
        System.out.println(Log.getStackTraceString(new Throwable("wx-login")));
        System.out.println("wx-login url:" + ApiConfig.WX_LOGIN_URL);
        AccountFacade.getInstance().requestGet(url, null, new AccountFacade.RequestCallback() {
            @Override
            public void onFail(int errCode, String msg) {
                showError(msg);
            }

            @Override
            public void onSuc(final String json) {
                // The server reply goes to the caller's VerifyFlow first; parsing only starts once
                // it calls onVerified, and its failure message goes straight to showError.
                verifyFlow.requestVerification(json, new AccountMgr.VerifyFlow.VerifyCallback() {
                    @Override
                    public void onVerified() {
                        try {
                            JSONObject root = new JSONObject(json);
                            // Any reply code other than 200 ends the flow with the server's msg.
                            if (root.optInt("code") != 200) {
                                showError(root.optString("msg"));
                                return;
                            }
                            JSONObject data = root.optJSONObject("data");
                            // optInt yields 0 when isReg is absent, so a missing field takes the
                            // unregistered path. If data or info is absent, optJSONObject returns
                            // null and the resulting NullPointerException lands in the catch below
                            // with the generic message.
                            int isReg = data.optInt("isReg");
                            String code = data.optString("code");
                            // Registered accounts log in straight away with an empty verify token,
                            // keeping the loading dialog open.
                            if (isReg == 1) {
                                requestLogin(SlotConfig.ChannelType.WX, code, "", verifyFlow);
                                return;
                            }
                            JSONObject info = data.optJSONObject("info");
                            String nickname = info.optString("nickname");
                            int gender = info.optInt("gender");
                            String coverImg = info.optString("coverImg");
                            userInfo = new WxUserInfo(nickname, gender, coverImg);
                            userInfo.isReg = isReg;
                            // The loading dialog is closed while the verification handler runs and
                            // reopened when it reports a result, whose token requestLogin then
                            // sends with the same code.
                            LoadingDialog.dismiss();
                            VerifyHandler verifyHandler = VerifyHandlerFactory.create(2);
                            verifyHandler.handle(new VerifyHandler.ResultListener() {
                                @Override
                                public void onVerified(@NonNull SmsVerifyApi.VerifyResult verifyResult) {
                                    LoadingDialog.show("请稍后...");
                                    requestLogin(SlotConfig.ChannelType.WX, code, verifyResult.token, verifyFlow);
                                }
                            });
                        } catch (Exception e) {
                            showError(AccountFacade.getInstance().getErrorMessage(2));
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        showError(msg);
                    }
                });
            }
        });
    }

    /**
     * Posts the login body as JSON. On a 200 reply it runs a second VerifyFlow check when
     * verifyFlow is non-null, or finishes at once when it is null.
     */
    public void requestLogin(SlotConfig.ChannelType channelType, String code, String verifyToken, AccountMgr.VerifyFlow verifyFlow) {
        if (released) {
            return;
        }
        String url = ApiConfig.LOGIN_URL;
        byte[] postData = ApiConfig.buildLoginBody(channelType, code, verifyToken);
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        AccountFacade.getInstance().requestPost(url, postData, headerMap, new AccountFacade.RequestCallback() {
            @Override
            public void onFail(int errCode, String msg) {
                LoadingDialog.dismiss();
                String loginFailMsg = AccountFacade.getInstance().getErrorMessage(2);
                showError(loginFailMsg);
            }

            @Override
            public void onSuc(final String res) {
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    if (200 != jsonObject.optInt("code")) {
                        showError(jsonObject.optString("msg"));
                        return;
                    }
                    if (verifyFlow != null) {
                        LoadingDialog.dismiss();
                        verifyFlow.requestVerification(res, new AccountMgr.VerifyFlow.VerifyCallback() {
                            @Override
                            public void onVerified() {
                                finishLogin(res, channelType, "");
                            }

                            @Override
                            public void onFail(String msg) {
                                showError(msg);
                            }
                        });
                    } else {
                        finishLogin(res, channelType, "");
                    }
                } catch (JSONException e) {
                    // Routing through onFail makes a malformed reply look the same as a network
                    // failure: the loading dialog closes and the generic message from
                    // getErrorMessage(2) is shown.
                    onFail(-1, AccountFacade.getInstance().getErrorMessage(2));
                }
            }
        });
    }

    /**
     * Tags the parsed slot with the channel, stores verifyToken as its description and always
     * posts it to AccountMgr. A primary slot completes the login with a success result and toast;
     * any other slot goes to saveUserResult. An unparsable reply reports getErrorMessage(3).
     */
    public final void finishLogin(String res, SlotConfig.ChannelType channelType, String verifyToken) {
        if (released) {
            return;
        }
        LoadingDialog.dismiss();
        SlotConfig slot = AccountJsonCodec.parseAccount(res);
        if (slot == null) {
            showError(AccountFacade.getInstance().getErrorMessage(3));
            return;
        }
        slot.setNetworkType(channelType);
        slot.setDescription(verifyToken);
        AccountMgr.getInstance().postAccountInfo(slot);
        if (slot.isPrimary()) {
            AccountMgr.getInstance().onLoginSuccess(slot);
            onLoginSucceeded(AccountFacade.getInstance().getErrorMessage(4));
            ToastUtils.postTextToast(AccountFacade.getInstance().getErrorMessage(4));
        } else {
            saveUserResult(slot);
        }
    }

    public final void onLoginSucceeded(String msg) {
        LoadingDialog.dismiss();
        AccountFacade.getInstance().handleLoginResult(true, 2, msg);
    }

    /**
     * Dismisses the loading dialog even after release so it never stays on screen. Unless
     * released, it then toasts the message, skipping empty text and the literal string "null", and
     * reports a failed result with the raw error.
     */
    public final void showError(String error) {
        LoadingDialog.dismiss();
        if (released) {
            return;
        }
        if (!TextUtils.isEmpty(error) && !"null".equals(error)) {
            ToastUtils.postTextToastSafe(error);
        }
        AccountFacade.getInstance().handleLoginResult(false, 2, error);
    }

    /**
     * Forgets the dialog once the user confirms; the EventCollector calls on either side record
     * the click.
     */
    private void onBindClicked(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        bindDialog = null;
        EventCollector.getInstance().onViewClicked(v);
    }

    /**
     * Non-primary accounts are handed to SlotDispatcher with a null first argument.
     */
    public final void saveUserResult(@NonNull SlotConfig slot) {
        SlotDispatcher.dispatch(null, slot);
    }
}
