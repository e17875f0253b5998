/*
 * Receives the first SMS code result for PhoneChanger and pushes the code input page. When the
 * page returns a verified result, it stores the token in the changer and starts verifying the
 * returned phone. The page's resend requests go back through sendSmsCode with the same type.
 */
package app.account.bind;

import android.text.TextUtils;

import com.norravan.account.smsverify.SmsVerifyApi;
import com.norravan.account.smsverify.VerifyCodeInputFragment;

import navigation.AppNavigator;

public class CodeRequestCallback implements PhoneChanger.SmsInfoCallback {
    public final PhoneChanger outer;

    public CodeRequestCallback(PhoneChanger changer) {
        this.outer = changer;
    }

    @Override
    public void onSmsInfo(SmsVerifyApi.SendCodeResult data) {
        VerifyCodeInputFragment fragment = VerifyCodeInputFragment.newInstance(data, result -> onTokenReceived(result));
        fragment.setPhoneRequester(cb -> changeWithCode(data, cb));
        AppNavigator.getInstance().push(fragment);
    }

    @Override
    public void onFail(String msg) {
        outer.showError(msg);
    }

    private void onTokenReceived(SmsVerifyApi.VerifyResult result) {
        // Once the changer is released the result is dropped, so no later step runs.
        if (outer.presenter.isReleased()) return;
        if (TextUtils.isEmpty(result.token)) {
            outer.showError("请求失败，请稍后重试");
            return;
        }
        // The token is stored before startVerify because changePhone later sends it as the second
        // part of the body.
        outer.token = result.token;
        outer.startVerify(result.phone);
    }

    private void changeWithCode(SmsVerifyApi.SendCodeResult data, VerifyCodeInputFragment.PhoneCallback inputCb) {
        outer.sendSmsCode(data.type, new CodeInputCallback(this, inputCb));
    }
}
