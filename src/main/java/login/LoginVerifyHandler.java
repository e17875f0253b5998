package login;

import com.norravan.account.smsverify.SmsVerifyInfo;
import com.norravan.account.smsverify.VerifyHandler;
import com.norravan.account.smsverify.VerifyHandlerFactory;
import com.norravan.account.smsverify.common.PhoneVerifyCommonFragment;

import navigation.AppNavigator;

/** Login verification: the phone check page with the login SMS key. */
public class LoginVerifyHandler implements VerifyHandler {

    @Override
    public void handle(ResultListener listener) {
        AppNavigator.getInstance().push(PhoneVerifyCommonFragment.newInstance(
                SmsVerifyInfo.create(VerifyHandlerFactory.VerifyType.TYPE_LOGIN), listener));
    }
}
