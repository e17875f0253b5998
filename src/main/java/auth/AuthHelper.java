package auth;

import com.norravan.account.AccountMgr;
import com.norravan.account.login.PhoneInputLoginFragment;
import com.norravan.account.setting.AccountInfoInitFrg;
import com.norravan.account.setting.AccountInfoSettingFrg;
import com.norravan.account.setting.AccountSettingFragment;

import app.model2.SlotConfig;
import navigation.AppNavigator;
import report.ReportContext;

/** Opens the account pages of the login and profile flow. */
public final class AuthHelper {

    private AuthHelper() {
    }

    /** Account type chosen ("anchor"): the first-time profile of the new account. */
    public static void openAccountType(String nickname, SlotConfig account) {
        AppNavigator.getInstance().push(AccountInfoInitFrg.newInstance(nickname, account));
    }

    public static void openUserInfoSetting(ReportContext from) {
        AppNavigator.getInstance().push(AccountInfoSettingFrg.newInstance(from));
    }

    public static void openSetting(ReportContext from) {
        AppNavigator.getInstance().push(AccountSettingFragment.newInstance(from));
    }

    /** The login finished: closes the login page and the pages above it. */
    public static void setLoggedIn(boolean loggedIn) {
        if (loggedIn && AccountMgr.getInstance().isLoggedIn()) {
            AppNavigator.getInstance().popTo(PhoneInputLoginFragment.class.getName(), true);
        }
    }
}
