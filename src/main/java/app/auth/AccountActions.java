package app.auth;

import com.norravan.account.setting.CancellationOkFragment;

import navigation.AppNavigator;
import report.ReportContext;

/** Steps that follow an account action. */
public final class AccountActions {

    private AccountActions() {
    }

    /** The account is cancelled (and logged out): the closing page. */
    public static void onAccountCancelled(ReportContext from) {
        AppNavigator.getInstance().push(CancellationOkFragment.newInstance(from));
    }
}
