/*
 * Changes the logged-in account's phone number in two verification steps, whose results go to a
 * ResultListener held by a ResultHolder. startChangePhone sends an SMS code of type 8, and
 * CodeRequestCallback pushes the code input page. The token that page returns is stored in token
 * before startVerify runs a VerifyHandler of type 3 for the new phone. changePhone then posts both
 * tokens to the bind endpoint, and PhoneUpdateCallback applies the reply. showError and
 * showSuccess dismiss the loading dialog and dispatch through the holder.
 */
package app.account.bind;

import android.text.TextUtils;

import com.norravan.account.AccountFacade;
import com.norravan.account.AccountMgr;
import com.norravan.account.smsverify.SmsVerifyApi;
import com.norravan.account.smsverify.VerifyHandler;
import com.norravan.account.smsverify.VerifyHandlerFactory;

import loading.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.auth.ApiConfig;
import app.auth.ResultHolder;
import app.model2.SlotConfig;
import sms.SmsVerifyNavigator;

public class PhoneChanger {
  public final ResultHolder<ResultListener> presenter;
  /**
   * Set by CodeRequestCallback from the first code step and sent as the second part of
   * changePhone's body. It is null until that step has finished.
   */
  public String token;

  public interface ResultListener {
    void onFail(String msg);

    void onSuc(String msg);
  }

  public PhoneChanger(ResultListener listener) {
    this.presenter = new ResultHolder<>(listener);
  }

  /**
   * 启动手机号更换流程。
   * 先检查登录状态，未登录则提示；已登录则发送验证码并打开验证码输入页。
   */
  public void startChangePhone() {
    if (!AccountMgr.getInstance().isLoggedIn()) {
      showError("请先登录");
      return;
    }

    sendSmsCode(8, new CodeRequestCallback(this));
  }

  // ===================== 发送验证码 =====================

  /**
   * 发送短信验证码。
   * 使用当前登录用户的 uid/loginUid 及传入的 type 对应的 appKey。
   */
  public final void sendSmsCode(int type, SmsInfoCallback callback) {
    LoadingDialog.show("发送验证码...");

    SlotConfig account = AccountMgr.getInstance().copyAccount();

    String appKey = SmsVerifyApi.getAppKey(type);
    // Same request shape as AccountBinder.sendVerifyCode: the timestamp value fills both uid and
    // loginUid.
    String fullUrl = ApiConfig.SEND_CODE_URL
        + "?uid=" + account.getTimestamp()
        + "&loginUid=" + account.getTimestamp()
        + "&appKey=" + appKey;

    AccountFacade.getInstance().requestGet(fullUrl, null, new AccountFacade.RequestCallback() {
      @Override
      public void onSuc(String body) {
        LoadingDialog.dismiss();
        String msg = "请稍候再试";
        try {
          JSONObject json = new JSONObject(body);
          int code = json.optInt("code");
          msg = json.optString("msg");
          // A non-200 code goes to the listener through showError. Transport failures, below, go
          // to callback.onFail instead.
          if (200 != code) {
            showError(msg);
            return;
          }
          // A missing data object throws and lands in the catch, which shows the server's msg, or
          // the default text if parsing failed earlier.
          JSONObject data = json.optJSONObject("data");
          SmsVerifyApi.SendCodeResult result = new SmsVerifyApi.SendCodeResult();
          result.type = type;
          result.smsId = data.optString("smsId");
          result.nationCode = "+" + data.optString("nationCode");
          result.phone = data.optString("phone");
          callback.onSmsInfo(result);
        } catch (Exception e) {
          showError(msg);
        }
      }

      @Override
      public void onFail(int code, String msg) {
        LoadingDialog.dismiss();
        callback.onFail(msg);
      }
    });
  }

  /**
   * 提交手机号验证，获取验证凭证后执行手机号更换。
   */
  public final void startVerify(String newPhone) {
    VerifyHandler handler = VerifyHandlerFactory.create(3);
    // Only a SmsVerifyNavigator handler gets the new phone preset. Other handlers run without it.
    if (handler instanceof SmsVerifyNavigator) {
      SmsVerifyNavigator verifyHandler = (SmsVerifyNavigator) handler;
      verifyHandler.getRequest().setPhone(newPhone);
    }
    handler.handle(result -> changePhone(result));
  }

  private void changePhone(SmsVerifyApi.VerifyResult result) {
    String verifyToken = result.token;
    // An empty token ends the flow before the loading dialog is shown.
    if (TextUtils.isEmpty(verifyToken)) {
      showError("请求失败，请稍后重试");
      return;
    }

    LoadingDialog.show("更换中...");

    String url = ApiConfig.ACCOUNT_BIND_URL + "1";
    // The new verification token goes first and the token stored from the first step goes second.
    byte[] body = ApiConfig.buildRequestBody(verifyToken, this.token);

    Map<String, String> headers = new HashMap<>();
    headers.put("Content-Type", "application/json");

    AccountFacade.getInstance().requestPost(url, body, headers, new PhoneUpdateCallback(this, result));
  }

  public interface SmsInfoCallback {
    void onSmsInfo(SmsVerifyApi.SendCodeResult result);

    void onFail(String msg);
  }

  // ===================== 错误处理 =====================

  public final void showError(String msg) {
    // Dismissing first means an error from any step also closes the dialog.
    LoadingDialog.dismiss();
    presenter.dispatchFail(
        new ResultHolder.Action<ResultListener>() {
          @Override
          public void run() {
            target.onFail(msg);
          }
        });
  }

  public final void showSuccess(String msg) {
    LoadingDialog.dismiss();
    presenter.dispatchSuccess(
        new ResultHolder.Action<ResultListener>() {
          @Override
          public void run() {
            target.onSuc(msg);
          }
        });
  }

  /**
   * Call this when the listener's owner goes away. CodeRequestCallback then ignores tokens that
   * arrive later.
   */
  public void release() {
    presenter.release();
  }
}
