package app.wxlogin;

import com.norravan.account.AccountMgr;
import com.norravan.account.login.PhoneInputLoginFragment;
import com.norravan.account.smsverify.SmsVerifyApi;
import com.norravan.account.smsverify.VerifyCodeInputFragment;
import com.norravan.account.smsverify.VerifyHandlerFactory;
import com.norravan.account.smsverify.common.PhoneVerifyCommonFragment;

import app.model2.SlotConfig;
import loading.LoadingDialog;
import navigation.AppNavigator;

/**
 * Phone login. Without a number it opens the phone login page; with the number given there it
 * sends the login SMS code, opens the code page and logs in with the verify token (the login
 * request and its answer are handled as for WeChat).
 */
public class MobileLoginHelper extends WxLoginHelper {

    private final String phone;

    public MobileLoginHelper() {
        this(null);
    }

    public MobileLoginHelper(String phone) {
        this.phone = phone;
    }

    @Override
    public void bindCallback(final AccountMgr.VerifyFlow verifyFlow) {
        if (phone == null) {
            AppNavigator.getInstance().push(PhoneInputLoginFragment.newInstance());
            return;
        }
        LoadingDialog.show("发送验证码...");
        SmsVerifyApi.sendCode(VerifyHandlerFactory.VerifyType.TYPE_LOGIN, phone, result -> {
            LoadingDialog.dismiss();
            if (result == null || released) {
                return;
            }
            result.phone = phone;
            VerifyCodeInputFragment fragment = VerifyCodeInputFragment.newInstance(result, verifyResult -> {
                LoadingDialog.show("请稍后...");
                requestLogin(SlotConfig.ChannelType.MOBILE, phone, verifyResult.token, verifyFlow);
            });
            // a resend asks for a new login code for the same phone
            fragment.setPhoneRequester(callback -> SmsVerifyApi.sendCode(VerifyHandlerFactory.VerifyType.TYPE_LOGIN, phone,
                    resent -> PhoneVerifyCommonFragment.onVerifyCodeResult(callback, resent)));
            AppNavigator.getInstance().push(fragment);
        });
    }
}
