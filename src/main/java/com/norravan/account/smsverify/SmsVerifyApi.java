/*
 * Sends and checks SMS verification codes with HTTP GET requests made through the account facade,
 * and parses each JSON reply into a small result object. Both calls build their query with the app
 * key for the verify type. Both report failures as a toast, and every reply path ends by handing
 * the callback either a result or null, so callers treat null as failure. sendCode yields the
 * smsId that verifyCode later needs along with the code the user typed.
 */
package com.norravan.account.smsverify;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.auth.ApiConfig;
import codec.Base64Util;
import app.toast.ToastUtils;
import app.ui.PrivacyHelper;

import com.norravan.account.AccountFacade;

import org.json.JSONObject;

public class SmsVerifyApi {

    /**
     * The query carries the phone, a fixed nation code of 86 and the app key that getAppKey picks
     * for the type.
     */
    public static void sendCode(@VerifyHandlerFactory.VerifyType int type, String phone, final ResultCallback<SendCodeResult> callback) {
        String url = ApiConfig.sendSmsUrl + "?phone=" + phone + "&nationCode=" + 86 + "&appKey=" + getAppKey(type);
        AccountFacade.getInstance().requestGet(url, null, new AccountFacade.RequestCallback() {
              @Override
              public void onFail(int code, String msg) {
                  ToastUtils.postTextToastSafe("网络连接异常，请稍后重试");
                  callback.onResult(null);
              }

              @Override
              public void onSuc(String data) {
                  // result stays null on the error branch, which has already called back, so the
                  // check at the end keeps the callback from firing twice.
                  SendCodeResult result = null;
                  try {
                      JSONObject object = new JSONObject(data);

                      // A reply whose code field is missing or not 200 counts as failure, and its
                      // msg is shown to the user.
                      if (object.optInt("code") != 200) {
                          ToastUtils.postTextToastSafe(object.optString("msg"));
                          callback.onResult(null);
                      } else {
                          result = new SendCodeResult();
                          // A reply with no data object makes the next reads throw; the catch
                          // turns that into a toast and a null result.
                          JSONObject dataObject = object.optJSONObject("data");

                          result.type = type;
                          result.phone = dataObject.optString("phone");
                          result.smsId = dataObject.optString("smsId");
                      }
                  } catch (Exception e) {
                      ToastUtils.postTextToastSafe("请稍候再试");
                      callback.onResult(null);
                      return;
                  }
                  if (result != null) {
                      callback.onResult(result);
                  }
              }
         });
    }

    /**
     * Checks the typed code against the smsId from sendCode; the callback gets a token on success,
     * or null after any failure.
     */
    public static void verifyCode(String smsId, String code, @VerifyHandlerFactory.VerifyType int type, ResultCallback<VerifyResult> callback) {
        PrivacyHelper.check(!TextUtils.isEmpty(code));

        // The code is sent Base64-encoded, built from its bytes.
        byte[] codeArr = code.getBytes();
        String url = ApiConfig.verifySmsUrl +
                "?smsId=" + smsId +
                "&code=" + new String(Base64Util.encode(codeArr, codeArr.length)) +
                "&appKey=" + getAppKey(type);

        AccountFacade.getInstance().requestGet(url, null, new AccountFacade.RequestCallback() {
              @Override
              public void onFail(int code, String msg) {
                  ToastUtils.postTextToastSafe("网络连接异常，请稍后重试");
                  callback.onResult(null);
              }

              @Override
              public void onSuc(String data) {
                  VerifyResult result;
                  try {
                      JSONObject object = new JSONObject(data);

                      // Same failure rule as sendCode, but it returns at once, so the callback is
                      // called only once.
                      if (object.optInt("code") != 200) {
                          ToastUtils.postTextToastSafe(object.optString("msg"));
                          callback.onResult(null);
                          return;
                      }
                      result = new VerifyResult();
                      JSONObject dataObject = object.optJSONObject("data");

                      result.token = dataObject.optString("token");
                      result.type = type;
                      result.phone = dataObject.optString("phone");
                  } catch (Exception e) {
                      ToastUtils.postTextToastSafe("请稍候再试");
                      callback.onResult(null);
                      return;
                  }
                  callback.onResult(result);
              }
         });

    }

    /**
     * Maps a verify type to the app key the server expects. Types 2 and 4 share one key, and type
     * 1 or any unknown value gets an empty string. Example: type 3 yields updateMobile.
     */
    public static String getAppKey(int type) {
        if(type == 4 || type == 2){
            return "tme-podcast-sms-login";
        }else if (type == 5){
            return "tme-podcast-sms-cancellation";
        }else if (type == 6){
            return "bindThird";
        }else if (type == 7){
            return "unbindThird";
        }else if (type == 8){
            return "updateBindInfo";
        }else if (type == 3){
            return "updateMobile";
        }
        return "";
    }

    /**
     * Receives the parsed result, or null when the request, the server code or the parsing failed.
     */
    public interface ResultCallback<T> {
        void onResult(@Nullable T result);
    }

    /**
     * Outcome of sendCode; smsId must be kept for the later verifyCode call, and the code input
     * screen overwrites it after a resend.
     */
    public static class SendCodeResult {
        public String nationCode = "86";
        public String phone;
        public String smsId;
        public int type;
    }

    /**
     * Outcome of verifyCode: the token from the server, plus the phone and the verify type it was
     * issued for.
     */
    public static class VerifyResult {
        public String phone;
        public String token;
        public int type;
    }

}
