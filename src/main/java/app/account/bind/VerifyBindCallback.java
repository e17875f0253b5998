/*
 * Bridges AccountBinder.requestToken to the code input page. The page's verified result goes
 * straight to the caller's callback, and its resend requests go back through sendVerifyCode with
 * the same type.
 */
package app.account.bind;

import com.norravan.account.smsverify.SmsVerifyApi;
import com.norravan.account.smsverify.VerifyCodeInputFragment;

import app.auth.ApiCallback;
import navigation.AppNavigator;

/**
 * 验证码发送回调 → 打开验证码输入页。
 */
public class VerifyBindCallback implements ApiCallback<SmsVerifyApi.SendCodeResult> {
    /**
     * Raw type: it receives the page's VerifyResult in onSuc and send failures in onFail.
     */
    public final ApiCallback callback;
    public final int type;
    public final AccountBinder outer;

    public VerifyBindCallback(AccountBinder outer, ApiCallback cb, int type) {
        this.outer = outer;
        this.callback = cb;
        this.type = type;
    }

    @Override
    public void onSuc(SmsVerifyApi.SendCodeResult data) {
        VerifyCodeInputFragment fragment = VerifyCodeInputFragment.newInstance(data, callback::onSuc);
        fragment.setPhoneRequester(inputCb -> verifyAndBind(type, inputCb));
        AppNavigator.getInstance().push(fragment);
    }

    private void verifyAndBind(int type, VerifyCodeInputFragment.PhoneCallback inputCb) {
        // CodeSubmitCallback hands the new smsId or the error message back to the page.
        outer.sendVerifyCode(type, new CodeSubmitCallback(this, inputCb));
    }

    @Override
    public void onFail(int code, String msg) {
        callback.onFail(code, msg);
    }
}
