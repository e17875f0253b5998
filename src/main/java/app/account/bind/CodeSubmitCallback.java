/*
 * Forwards a resent code's outcome to the input page's PhoneCallback: the smsId on success, and on
 * failure only the message, with the error code dropped.
 */
package app.account.bind;

import com.norravan.account.smsverify.SmsVerifyApi;
import com.norravan.account.smsverify.VerifyCodeInputFragment;

import app.auth.ApiCallback;

/**
 * 重新发送验证码的结果回调。
 */
public class CodeSubmitCallback implements ApiCallback<SmsVerifyApi.SendCodeResult> {
    public final VerifyBindCallback outer;
    public final VerifyCodeInputFragment.PhoneCallback callback;

    public CodeSubmitCallback(VerifyBindCallback outer, VerifyCodeInputFragment.PhoneCallback cb) {
        this.outer = outer;
        this.callback = cb;
    }

    @Override
    public void onSuc(SmsVerifyApi.SendCodeResult data) {
        callback.onSuccess(data.smsId);
    }

    @Override
    public void onFail(int code, String msg) {
        callback.onFailure(msg);
    }
}
