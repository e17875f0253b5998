/*
 * Static entry points that each build one account-settings fragment and push it onto the
 * AppNavigator stack; nothing is checked first, so a repeated call stacks a second copy of the
 * page.
 */
package auth;

import com.norravan.account.setting.AccountChangePhoneFrg;
import com.norravan.account.setting.AccountSettingBindFrg;
import com.norravan.account.setting.CancellationTip1Fragment;
import com.norravan.account.setting.CancellationTip2Fragment;
import com.norravan.account.setting.ViewCancelContractFrg;

import navigation.AppNavigator;
import report.ReportContext;

/** Opens the pages of the account settings. */
public final class AuthNavigator {

    /**
     * Private constructor: the class holds only static methods.
     */
    private AuthNavigator() {
    }

    /** First warning of the account cancellation. */
    public static void cancelAccount(ReportContext from) {
        AppNavigator.getInstance().push(CancellationTip1Fragment.newInstance(from));
    }

    public static void openCancellationTip2(ReportContext from) {
        AppNavigator.getInstance().push(CancellationTip2Fragment.newInstance(from));
    }

    /** The server allows the cancellation: the contract page, then the SMS code. */
    public static void openCancellationOk(ReportContext from) {
        AppNavigator.getInstance().push(ViewCancelContractFrg.newInstance(from));
    }

    /**
     * from is not handed to the phone-change page here, unlike the cancellation pages, which get
     * it.
     */
    public static void openChangePhone(ReportContext from) {
        AppNavigator.getInstance().push(AccountChangePhoneFrg.newInstance());
    }

    /**
     * As with openChangePhone, from is not passed on to the bind page.
     */
    public static void openThirdBind(ReportContext from) {
        AppNavigator.getInstance().push(AccountSettingBindFrg.newInstance());
    }
}
