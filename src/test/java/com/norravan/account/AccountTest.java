/*
 * Runs the account module's user flows end to end on Robolectric against the in-process backend.
 * The flows are phone login and registration, code resend, session restore and renewal, logout,
 * cancellation, the WX channel, phone change, binding, real-name checks and profile edits. setUp
 * resets the backend, registers and initialises the account and tools modules, and starts the
 * navigator host; tearDown ends the session and clears navigation so each test starts logged out.
 * Tests drive real pages through views on the top fragment and read issued codes from
 * AccountEndpoints.lastCode. They check results both in AccountMgr and in the backend's accounts
 * table, waiting with await(), which advances the main looper while polling.
 */
package com.norravan.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DatePickerDialog;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brirotra.lite.auto.InitImpl$com_lordaren_toolsmodule_ToolsInit;
import com.brirotra.lite.auto.InitImpl$com_norravan_account_UserInit;
import com.google.gson.JsonObject;
import com.norravan.account.login.AccountTypeChangeFrg;
import com.norravan.account.idverify.InputIDVerifyFragment;
import com.norravan.account.setting.AccountChangePhoneFrg;
import com.norravan.account.setting.AccountInfoInitFrg;
import com.norravan.account.setting.AccountInfoSettingFrg;
import com.norravan.account.setting.CancellationOkFragment;
import com.norravan.account.setting.CancellationTip1Fragment;
import com.norravan.account.setting.CancellationTip2Fragment;
import com.norravan.account.setting.ViewCancelContractFrg;
import com.norravan.account.smsverify.CancellationVerifyCodeInputFrg;
import com.norravan.account.widget.ScrollChangeWebView;
import com.norravan.account.setting.AccountSettingBindFrg;
import com.norravan.account.setting.AccountSettingFragment;
import com.norravan.account.smsverify.common.PhoneVerifyCommonFragment;
import com.norravan.account.login.PhoneInputLoginFragment;
import com.norravan.account.smsverify.VerifyCodeInputFragment;
import com.norravan.account.widget.psdinput.GridPasswordView;
import com.norravan.mod.receiver.network.NetworkStateUtil;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.account.UserInfoSource;
import app.account.bind.PhoneChanger;
import app.auth.ApiCallback;
import app.dialog.ConfirmDialog;
import app.model2.SlotConfig;
import app.support.AppHolder;
import app.wxlogin.MobileLoginHelper;
import auth.AuthHelper;
import backend.AccountEndpoints;
import imageimpl.ImageLoaderImpl;
import backend.BackendServer;
import modules.ModuleInitializer;
import navigation.AppNavigator;
import navigation.NavigatorHost;
import network.HttpClient2;
import prefs.SharedPrefUtil;
import scheme.SchemeRouter;
import share.ShareParams;
import service.ServiceLocator;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountTest {

    private static final String PHONE = "13800138000";
    /**
     * The AccountMgr singleton, taken in setUp and cleared in tearDown because its session state
     * outlives each test instance.
     */
    private AccountMgr mgr;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHolder.init(app);
        mgr = AccountMgr.getInstance();
        NetworkStateUtil.register(app);
        ImageLoaderImpl.getInstance().init(app);
        BackendServer.get().start(0);
        // reset empties the backend tables, so each test decides for itself whether an account
        // exists.
        BackendServer.get().reset();
        // Tickets live one hour here (60 * 60 * 1000 = 3,600,000 ms), long enough that none
        // expires during a test; the renewal test forces expiry through ticketAt instead.
        AccountEndpoints.ticketTtlMs = 60 * 60 * 1000L;
        InitImpl$com_norravan_account_UserInit module = new InitImpl$com_norravan_account_UserInit();
        Pair<String, Object> pair = module.getServicePair();
        // The service pair is registered before init, as is the tools module's below, so both can
        // be found through ServiceLocator while the tests run.
        ServiceLocator.getInstance().register(pair.first, pair.second);
        module.init(app);
        ModuleInitializer tools = new InitImpl$com_lordaren_toolsmodule_ToolsInit();
        ServiceLocator.getInstance().register(tools.getServicePair().first, tools.getServicePair().second);
        tools.init(app);
        // The started activity is also set as the current one, so that pages and dialogs the
        // modules open have a host.
        FragmentActivity activity = NavigatorHost.start();
        AppHolder.setCurrentActivity(activity);
    }

    @After
    public void tearDown() {
        // Clearing and releasing the session, then releasing the navigator and the current
        // activity, keeps login state and pages from one test out of the next.
        mgr.clearSession();
        mgr.releaseSession();
        AppNavigator.getInstance().release();
        AppHolder.setCurrentActivity(null);
    }

    /**
     * Polls up to 300 times; each round sleeps 10 ms and advances the main looper by 10 ms. Timers
     * posted there therefore move only about 3 seconds in total unless a test advances the clock
     * itself. On timeout the message names the top fragment and the latest toast, which usually
     * show where a flow stopped.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue("timed out on " + top() + " toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), done.getAsBoolean());
    }

    private static Fragment top() {
        return AppNavigator.getInstance().getTopFragment();
    }

    /** Types the code the backend sent to the phone into the code page. */
    private static void enterCode(String phone) throws InterruptedException {
        // The code page must have its view before the grid can be found. The tests rely on setting
        // the full code to submit it.
        await(() -> top() instanceof VerifyCodeInputFragment && top().getView() != null);
        GridPasswordView code = top().getView().findViewById(R.id.verfication_code_phone);
        // lastCode is the newest code the backend issued for this phone, so after a resend it
        // returns the replacement.
        code.setPassword(AccountEndpoints.lastCode(phone));
    }

    /**
     * Seeds the accounts table with a finished account with primary set to 1. A phone registered
     * through the login page is instead stored with primary 0 and sent to the account type choice.
     */
    private static void existingAccount(String phone) {
        JsonObject a = new JsonObject();
        a.addProperty("phone", phone);
        a.addProperty("nickname", "主播");
        a.addProperty("intro", "");
        a.addProperty("avatar", "");
        a.addProperty("gender", 1);
        a.addProperty("birthday", "");
        a.addProperty("primary", 1);
        a.addProperty("certification", 2);
        a.addProperty("uploaded", 3);
        a.addProperty("aptitude", 0);
        a.addProperty("eventId", "ev-1");
        BackendServer.get().table("accounts").insert(a);
    }

    /**
     * Logs in through the real code page and ends on the root page, so that each test opens its
     * own page from a clean stack.
     */
    private void login(String phone) throws InterruptedException {
        mgr.attachSession(new MobileLoginHelper(phone));
        enterCode(phone);
        await(mgr::isLoggedIn);
        AppNavigator.getInstance().popToRoot();
    }

    /**
     * Tests keep a single account, so the first row is the account under test.
     */
    private static JsonObject serverAccount() {
        return BackendServer.get().table("accounts").list().get(0);
    }

    @Test
    public void phoneLoginOfANewUserLeadsToTheAccountTypeChoice() throws Exception {
        SchemeRouter.createRequest("tmpodcast://open/user?page=login").start();
        await(() -> top() instanceof PhoneInputLoginFragment && top().getView() != null);
        PhoneInputLoginFragment page = (PhoneInputLoginFragment) top();
        // Seven digits is an incomplete number, so the Next click below must leave the login page
        // on top.
        page.phoneInput.setText("1380013");
        // the agreement is ticked first: until then the holder lies over the button
        assertEquals(View.VISIBLE, page.btnPressHolder.getVisibility());
        page.protocolCheckLayout.performClick();
        assertEquals(View.GONE, page.btnPressHolder.getVisibility());
        page.nextLayout.performClick();
        assertTrue(top() instanceof PhoneInputLoginFragment);
        page.phoneInput.setText(PHONE);
        page.nextLayout.performClick();
        enterCode(PHONE);
        // A phone without an account gets a row during the code check but is not logged in yet:
        // the account type choice comes first, and the row is stored with primary 0.
        await(() -> top() instanceof AccountTypeChangeFrg && top().getView() != null);
        assertFalse(mgr.isLoggedIn());
        assertEquals(0, serverAccount().get("primary").getAsInt());
        setUpProfile();
        JsonObject saved = serverAccount();
        assertEquals("新主播", saved.get("nickname").getAsString());
        assertEquals(2, saved.get("gender").getAsInt());
        // The set-up sends the default avatar, so the stored value must be an uploaded http
        // address rather than empty.
        assertTrue(saved.get("avatar").getAsString().startsWith("http"));
        // getSource on the local account copy carries the nickname here, as the edit test also
        // checks.
        assertEquals("新主播", mgr.copyAccount().getSource());
    }

    /** Account type "anchor", then the first-time profile with the default avatar uploaded, and the bind notice. */
    private void setUpProfile() throws InterruptedException {
        // The steps follow the page order: choose the type and wait for the profile page. Then
        // fill the name and an intro long enough for the page, pick the girl option (stored as
        // gender 2), confirm and close the bind notice. The user counts as logged in only after
        // that notice.
        view(R.id.iv_anchor).performClick();
        await(() -> top() instanceof AccountInfoInitFrg && top().getView() != null);
        ((EditText) view(R.id.et_name)).setText("新主播");
        ((EditText) view(R.id.et_desc)).setText("一段足够长的个人简介，至少十个字");
        view(R.id.ll_girl).performClick();
        view(R.id.iv_ok).performClick();
        await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ConfirmDialog && d.isShowing()));
        // The bind notice is searched for among all shown dialogs, since other dialogs may have
        // been shown before it.
        ConfirmDialog bind = (ConfirmDialog) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ConfirmDialog).findFirst().get();
        assertEquals("可前往PC端进行账号绑定", bind.titleView.getText().toString());
        assertEquals("确定", bind.singleButton.getText().toString());
        bind.singleButton.performClick();
        await(mgr::isLoggedIn);
    }

    /** The set-up made the account primary on the server: the first edit after it saves and closes the page. */
    @Test
    public void firstProfileEditAfterRegisteringSavesAndClosesThePage() throws Exception {
        mgr.attachSession(new MobileLoginHelper(PHONE));
        enterCode(PHONE);
        await(() -> top() instanceof AccountTypeChangeFrg && top().getView() != null);
        setUpProfile();
        // The edit page is opened by link after registration; content_scroll turning visible shows
        // the account data has reached the form.
        SchemeRouter.createRequest("tmpodcast://open/user/info_setting").start();
        await(() -> top() instanceof AccountInfoSettingFrg && top().getView() != null
                && view(R.id.content_scroll).getVisibility() == View.VISIBLE);
        ((EditText) view(R.id.et_name)).setText("改过的昵称");
        ((AccountInfoSettingFrg) top()).submitInfo();
        // A successful save closes the page, so waiting for it to leave the top waits for the
        // server reply.
        await(() -> !(top() instanceof AccountInfoSettingFrg));
        assertEquals("改过的昵称", mgr.copyAccount().getSource());
        assertEquals("改过的昵称", serverAccount().get("nickname").getAsString());
    }

    @Test
    public void wrongCodeIsRejectedAndResendWaitsSixtySeconds() throws Exception {
        existingAccount(PHONE);
        mgr.attachSession(new MobileLoginHelper(PHONE));
        await(() -> top() instanceof VerifyCodeInputFragment && top().getView() != null);
        TextView resend = top().getView().findViewById(R.id.again_phone_code);
        assertFalse(resend.isEnabled());
        GridPasswordView code = top().getView().findViewById(R.id.verfication_code_phone);
        String right = AccountEndpoints.lastCode(PHONE);
        // Picks a code that differs from the right one: "00000", unless that is the right code, in
        // which case "11111".
        code.setPassword(right.equals("00000") ? "11111" : "00000");
        // A rejected code empties the grid, which signals that the check has come back.
        await(() -> code.getPassWord().isEmpty());
        assertFalse(mgr.isLoggedIn());
        // The resend link stays disabled at 58 seconds and is enabled at 61, bracketing a
        // sixty-second wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(58));
        assertFalse(resend.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(resend.isEnabled());
        resend.performClick();
        // Resending starts a new wait, so the link turns disabled again; the new code is then
        // accepted.
        await(() -> !resend.isEnabled());
        enterCode(PHONE);
        await(mgr::isLoggedIn);
    }

    @Test
    public void loginIsRestoredAtStartAndTheSessionGuardRenewsOrLogsOut() throws Exception {
        existingAccount(PHONE);
        login(PHONE);
        UserInfoSource users = (UserInfoSource) ServiceLocator.getInstance().getService(UserInfoSource.class.getName());
        assertTrue(users.getUserInfo().isLogin());
        assertEquals(serverAccount().get("id").getAsLong(), users.getUserInfo().getUserId());
        String ticket = mgr.copyAccount().getToken();
        // start again: the saved session comes back
        mgr.userAccount.reset();
        HttpClient2.getInstance().getHeaders().clear();
        // The in-memory account was reset and the headers cleared just above to mimic a fresh
        // start, so autoLogin can rebuild the session only from what it saved.
        mgr.autoLogin();
        assertTrue(mgr.isLoggedIn());
        assertEquals(ticket, HttpClient2.getInstance().getHeaders().get("X-Auth-Ticket"));
        // 1998: the ticket is renewed with the session data
        JsonObject expired = new JsonObject();
        // ticketAt 0 makes the stored ticket look long expired, so the next refresh gets a renewed
        // one.
        expired.addProperty("ticketAt", 0L);
        BackendServer.get().table("accounts").update(serverAccount().get("id").getAsLong(), expired);
        mgr.refreshUserInfo();
        await(() -> !ticket.equals(mgr.copyAccount().getToken()));
        // The renewed ticket must reach both the request header and the login_sid preference, so
        // later requests and later starts use it.
        assertEquals(serverAccount().get("ticket").getAsString(), HttpClient2.getInstance().getHeaders().get("X-Auth-Ticket"));
        assertEquals(mgr.copyAccount().getToken(), SharedPrefUtil.getString("lr_lite_login", "login_sid", ""));
        // 1999: logged out and back to the phone login
        JsonObject kicked = new JsonObject();
        // A different ticket with no previous one means the session is held elsewhere; the refresh
        // then logs out and opens the phone login page.
        kicked.addProperty("ticket", "elsewhere");
        kicked.addProperty("prevTicket", "");
        BackendServer.get().table("accounts").update(serverAccount().get("id").getAsLong(), kicked);
        mgr.refreshUserInfo();
        await(() -> !mgr.isLoggedIn());
        await(() -> top() instanceof PhoneInputLoginFragment);
        assertEquals("", SharedPrefUtil.getString("lr_lite_login", "login_sid", ""));
    }

    @Test
    public void logoutEndsTheSessionOnBothSides() throws Exception {
        existingAccount(PHONE);
        login(PHONE);
        mgr.logout();
        assertFalse(mgr.isLoggedIn());
        // Logout clears the header at once, but the server-side ticket is cleared later, so that
        // is awaited.
        assertEquals("", HttpClient2.getInstance().getHeaders().get("X-Auth-Ticket"));
        await(() -> serverAccount().get("ticket").getAsString().isEmpty());
    }

    @Test
    public void cancellationNeedsTheRightSmsCodeThenDeletesTheAccount() throws Exception {
        existingAccount(PHONE);
        login(PHONE);
        String[] smsId = new String[1];
        mgr.requestSmsInfo(new ApiCallback<com.norravan.account.smsverify.SmsVerifyApi.SendCodeResult>() {
            @Override
            public void onSuc(com.norravan.account.smsverify.SmsVerifyApi.SendCodeResult data) {
                smsId[0] = data.smsId;
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });
        await(() -> smsId[0] != null);
        // failed holds the error code from onFail; it starts at 0, so any nonzero code marks the
        // rejection.
        int[] failed = {0};
        ApiCallback<String> result = new ApiCallback<String>() {
            @Override
            public void onSuc(String data) {
            }

            @Override
            public void onFail(int code, String msg) {
                failed[0] = code;
            }
        };
        String right = AccountEndpoints.lastCode(PHONE);
        // A wrong code chosen as in the resend test must fail and leave the account logged in.
        mgr.verifySmsCode(smsId[0], right.equals("00000") ? "11111" : "00000", SmsVerifyApiKeys.CANCEL, result);
        await(() -> failed[0] != 0);
        assertTrue(mgr.isLoggedIn());
        // The right code with the cancellation key deletes the server row and ends the session.
        mgr.verifySmsCode(smsId[0], right, SmsVerifyApiKeys.CANCEL, result);
        await(() -> !mgr.isLoggedIn());
        assertTrue(BackendServer.get().table("accounts").list().isEmpty());
    }

    /** The cancellation purpose key, as the app sends it. */
    private static final class SmsVerifyApiKeys {
        /**
         * Computed when the holder class is first used, from the app's own key method, so the test
         * sends the same purpose key the app does.
         */
        static final String CANCEL = com.norravan.account.smsverify.SmsVerifyApi.getAppKey(5);
    }
    /** Fills the phone check page (number, Next) and the code page that follows. */
    private static void verifyPhone(String phone) throws InterruptedException {
        // The common phone check page sends a code to the number typed into it, so enterCode reads
        // the code issued for that number.
        await(() -> top() instanceof PhoneVerifyCommonFragment && top().getView() != null);
        ((EditText) top().getView().findViewById(R.id.et_mobile_num_input)).setText(phone);
        top().getView().findViewById(R.id.tv_next_Layout).performClick();
        enterCode(phone);
    }

    @Test
    public void weChatLoginChecksThePhoneOnceThenLogsInDirectly() throws Exception {
        existingAccount(PHONE);
        // On the WX channel a first login asks for the phone once, and the backend then stores the
        // WX user on the account.
        mgr.switchLoginType(SlotConfig.ChannelType.WX);
        verifyPhone(PHONE);
        await(mgr::isLoggedIn);
        assertEquals(ShareParams.WX_USER, serverAccount().get("wx").getAsString());
        // The WeChat user met for the first time is told that the account is now bound.
        FragmentActivity host = (FragmentActivity) AppNavigator.getInstance().getTopActivity();
        // The bind notice is a fragment dialog, so it is looked up among the host's fragments, not
        // through ShadowDialog.
        await(() -> host.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof app.bind.BindDialog && ((app.bind.BindDialog) f).isShowing()));
        mgr.logout();
        // The second WX login after logout goes straight in, without the phone check page.
        mgr.switchLoginType(SlotConfig.ChannelType.WX);
        await(mgr::isLoggedIn);
        assertFalse(top() instanceof PhoneVerifyCommonFragment);
    }

    @Test
    public void settingsChangeTheBoundPhoneAndBindWeChat() throws Exception {
        existingAccount(PHONE);
        login(PHONE);
        SchemeRouter.createRequest("tmpodcast://open/user?page=setting").start();
        await(() -> top() instanceof AccountSettingFragment && top().getView() != null);
        top().getView().findViewById(R.id.setting_change_phone).performClick();
        await(() -> top() instanceof AccountChangePhoneFrg && top().getView() != null
                && top().getView().findViewById(R.id.tv_change).getVisibility() == View.VISIBLE);
        // The first code goes to the current number; verifyPhone then types the new number and
        // enters the code sent to it.
        top().getView().findViewById(R.id.tv_change).performClick();
        enterCode(PHONE);
        verifyPhone("13900139000");
        await(() -> top() instanceof AccountSettingFragment);
        assertEquals("13900139000", serverAccount().get("phone").getAsString());
        top().getView().findViewById(R.id.setting_third_bind).performClick();
        await(() -> top() instanceof AccountSettingBindFrg && top().getView() != null
                && top().getView().findViewById(R.id.v_content).getVisibility() == View.VISIBLE);
        // Binding WX asks for a code sent to the bound phone, which by now is the new number.
        top().getView().findViewById(R.id.setting_bind_wx).performClick();
        enterCode("13900139000");
        await(() -> serverAccount().get("wx") != null && !serverAccount().get("wx").getAsString().isEmpty());
        await(() -> top() instanceof AccountSettingBindFrg);
    }
    /**
     * Finds the id in the top fragment's view, which is null until the page has created it, so
     * callers wait for that view first.
     */
    private static View view(int id) {
        return top().getView().findViewById(id);
    }

    @Test
    public void cancellationGoesThroughBothWarningsTheContractAndTheSmsCode() throws Exception {
        existingAccount(PHONE);
        login(PHONE);
        AuthHelper.openSetting(null);
        await(() -> top() instanceof AccountSettingFragment && top().getView() != null);
        view(R.id.setting_cancellation).performClick();
        // Confirms the cancellation dialog with its yes button from the base module.
        ShadowDialog.getLatestDialog().findViewById(com.example.basemodule.R.id.yes).performClick();
        for (Class<?> warning : new Class<?>[]{CancellationTip1Fragment.class, CancellationTip2Fragment.class}) {
            await(() -> warning.isInstance(top()) && top().getView() != null);
            assertFalse(view(R.id.commit).isEnabled());
            // On each warning page, commit stays disabled until 5 seconds have passed on the main
            // looper.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertTrue(view(R.id.commit).isEnabled());
            view(R.id.commit).performClick();
        }
        await(() -> top() instanceof ViewCancelContractFrg && top().getView() != null);
        ((CheckBox) view(R.id.protocol_check)).setChecked(true);
        view(R.id.commit).performClick();
        // Ticking the agreement is not enough: commit does nothing until the contract web view
        // reports being scrolled to its end. The test does this by calling onOverScrolled with
        // clampedY true.
        assertTrue(top() instanceof ViewCancelContractFrg);
        ((ScrollChangeWebView) view(R.id.web)).onOverScrolled(0, 500, false, true);
        view(R.id.commit).performClick();
        await(() -> top() instanceof CancellationVerifyCodeInputFrg && top().getView() != null);
        // a resend replaces the code; only the new one is accepted
        String first = AccountEndpoints.lastCode(PHONE);
        Fragment codePage = top();
        // Advancing 61 seconds enables the resend link; after the resend the page stays the same
        // and the new code replaces the first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        view(R.id.tv_again_code).performClick();
        await(() -> !first.equals(AccountEndpoints.lastCode(PHONE)) && !view(R.id.tv_again_code).isEnabled());
        assertEquals(codePage, top());
        ((GridPasswordView) view(R.id.verfication_code_phone)).setPassword(AccountEndpoints.lastCode(PHONE));
        view(R.id.submit).performClick();
        await(() -> top() instanceof CancellationOkFragment);
        assertFalse(mgr.isLoggedIn());
        assertTrue(BackendServer.get().table("accounts").list().isEmpty());
    }

    @Test
    public void idCardCheckStandsInForTheSmsCode() throws Exception {
        existingAccount(PHONE);
        JsonObject realName = new JsonObject();
        realName.addProperty("realName", "张三");
        realName.addProperty("idCard", "11010119900101123X");
        BackendServer.get().table("accounts").update(serverAccount().get("id").getAsLong(), realName);
        login(PHONE);
        new PhoneChanger(new PhoneChanger.ResultListener() {
            @Override
            public void onSuc(String msg) {
            }

            @Override
            public void onFail(String msg) {
            }
        }).startChangePhone();
        await(() -> top() instanceof VerifyCodeInputFragment && top().getView() != null);
        view(R.id.tv_2_input_verify).performClick();
        await(() -> top() instanceof InputIDVerifyFragment && top().getView() != null && view(R.id.rl_content).getVisibility() == View.VISIBLE);
        // The hint shows the stored real name masked to all but its last character.
        assertEquals("请输入「*三」的身份证号", ((EditText) view(R.id.et_mobile_num_input_id)).getHint().toString());
        ((EditText) view(R.id.et_mobile_num_input)).setText(PHONE);
        ((EditText) view(R.id.et_mobile_num_input_id)).setText("110101199001011230");
        // This ID number differs from the stored one only in its last character, so the backend
        // reports a mismatch by toast and the page stays.
        view(R.id.tv_ok).performClick();
        await(() -> "身份信息不一致".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertTrue(top() instanceof InputIDVerifyFragment);
        ((EditText) view(R.id.et_mobile_num_input_id)).setText("11010119900101123X");
        view(R.id.tv_ok).performClick();
        // A matching ID number takes the place of the SMS code, so the flow goes on to the phone
        // check page.
        await(() -> top() instanceof PhoneVerifyCommonFragment);
    }
    @Test
    public void profileEditSavesNameIntroGenderAndBirthdayForReview() throws Exception {
        existingAccount(PHONE);
        login(PHONE);
        SchemeRouter.createRequest("tmpodcast://open/user/info_setting").start();
        await(() -> top() instanceof AccountInfoSettingFrg && top().getView() != null
                && view(R.id.content_scroll).getVisibility() == View.VISIBLE);
        assertEquals("主播", ((EditText) view(R.id.et_name)).getText().toString());
        ((EditText) view(R.id.et_name)).setText("新的昵称");
        ((EditText) view(R.id.et_desc)).setText("一段足够长的个人简介，至少十个字");
        view(R.id.et_sex).performClick();
        // The female option in the gender dialog sets the field text, and the saved account gets
        // gender 2.
        ShadowDialog.getLatestDialog().findViewById(R.id.sex_female_view).performClick();
        assertEquals("女", ((TextView) view(R.id.et_sex)).getText().toString());
        view(R.id.et_birthday).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so (1990, 0, 2) is 2 January 1990, shown as 1990/01/02 and
        // stored as 1990-01-02.
        picker.updateDate(1990, 0, 2);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Idling the looper lets the picker's result reach the field before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1990/01/02", ((TextView) view(R.id.et_birthday)).getText().toString());
        ((AccountInfoSettingFrg) top()).submitInfo();
        await(() -> !(top() instanceof AccountInfoSettingFrg));
        JsonObject saved = serverAccount();
        assertEquals("新的昵称", saved.get("nickname").getAsString());
        assertEquals(2, saved.get("gender").getAsInt());
        assertEquals("1990-01-02", saved.get("birthday").getAsString());
        // After the save, the changed nickname is stored with nickStatus 1.
        assertEquals(1, saved.get("nickStatus").getAsInt());
    }
}
