package app.auth;

import com.norravan.account.idverify.InputIDVerifyFragment;
import com.norravan.account.smsverify.SmsVerifyApi;
import com.norravan.account.smsverify.VerifyHandler;

import navigation.AppNavigator;
import report.ReportContext;

/** Opens the account's verify pages. */
public final class AccountRouter {

    private AccountRouter() {
    }

    /** The ID-card check in place of the SMS code; the token goes to listener. */
    public static void openIdVerify(ReportContext from, InputIDVerifyFragment.VerifyPrompt prompt,
                                    SmsVerifyApi.SendCodeResult info, VerifyHandler.ResultListener listener) {
        InputIDVerifyFragment fragment = InputIDVerifyFragment.newInstance(prompt, info);
        fragment.setListener(listener);
        AppNavigator.getInstance().push(fragment);
    }
}
