/*
 * Verification handler that, when handled, pushes a PhoneVerifyCommonFragment built from the
 * stored SMS verification request and the given listener onto the AppNavigator singleton. The
 * request is fixed at construction and marked non-null.
 */
package sms;

import androidx.annotation.NonNull;

import com.norravan.account.smsverify.SmsVerifyInfo;
import com.norravan.account.smsverify.VerifyHandler;
import com.norravan.account.smsverify.common.PhoneVerifyCommonFragment;

import navigation.AppNavigator;

public class SmsVerifyNavigator implements VerifyHandler {
    public final SmsVerifyInfo request;

    public SmsVerifyNavigator(@NonNull SmsVerifyInfo request) {
        this.request = request;
    }

    @Override
    public void handle(ResultListener listener) {
        AppNavigator.getInstance().push(PhoneVerifyCommonFragment.newInstance(request, listener));
    }

    public SmsVerifyInfo getRequest() {
        return request;
    }
}
