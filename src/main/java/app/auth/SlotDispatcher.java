package app.auth;

import com.norravan.account.login.AccountTypeChangeFrg;

import app.model2.SlotConfig;
import navigation.AppNavigator;
import report.ReportContext;

/** A login answer for an account that is not set up yet: the account type choice comes first. */
public final class SlotDispatcher {

    private SlotDispatcher() {
    }

    public static void dispatch(ReportContext from, SlotConfig account) {
        AppNavigator.getInstance().push(AccountTypeChangeFrg.newInstance(from, account));
    }
}
