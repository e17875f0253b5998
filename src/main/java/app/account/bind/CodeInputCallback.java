/*
 * Adapts PhoneChanger.SmsInfoCallback to the code input page's PhoneCallback for resent codes. It
 * passes the new smsId on success and the message on failure.
 */
package app.account.bind;

import com.norravan.account.smsverify.SmsVerifyApi;
import com.norravan.account.smsverify.VerifyCodeInputFragment;

public class CodeInputCallback implements PhoneChanger.SmsInfoCallback {
    public final CodeRequestCallback outer;
    public final VerifyCodeInputFragment.PhoneCallback callback;

    public CodeInputCallback(CodeRequestCallback outer, VerifyCodeInputFragment.PhoneCallback inputCb) {
        this.outer = outer;
        this.callback = inputCb;
    }

    @Override
    public void onSmsInfo(SmsVerifyApi.SendCodeResult data) {
        callback.onSuccess(data.smsId);
    }

    @Override
    public void onFail(String msg) {
        callback.onFailure(msg);
    }
}
