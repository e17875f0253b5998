/*
 * Robolectric tests for the Mine module, driven against the in-process BackendServer. They cover
 * the mine tab and its header, settings and logout, the contract and platform lists, real-name
 * verification with its face check, the qualification form, bank settlement and image preview.
 * setUp wires the app holder, image loader and network watcher, starts and resets the backend,
 * registers the service pairs of the account, tools and mine init classes, and then starts a
 * navigator host activity. Helpers read views of the top fragment and poll with await, which
 * advances the main looper between checks. login seeds an account row and goes through the
 * SMS-code page the way a user would.
 */
package com.lordaren.minemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brirotra.lite.auto.InitImpl$com_lordaren_minemodule_MineInit;
import com.brirotra.lite.auto.InitImpl$com_lordaren_toolsmodule_ToolsInit;
import com.brirotra.lite.auto.InitImpl$com_norravan_account_UserInit;
import com.google.gson.JsonObject;
import com.lordaren.minemodule.view.MineAboutFragment;
import com.lordaren.minemodule.view.MineAptitudeAuthFragment;
import com.lordaren.minemodule.view.MineBankFragment;
import com.lordaren.minemodule.view.MineContractListFragment;
import com.lordaren.minemodule.view.MineFragment;
import com.lordaren.minemodule.view.MineImagePreviewFragment;
import com.lordaren.minemodule.view.MinePlatformFragment;
import com.lordaren.minemodule.view.MineRealNameFragment;
import com.lordaren.minemodule.view.MineSettingFragment;
import com.lordaren.minemodule.widget.AddImageView;
import com.lordaren.toolsmodule.webview.WebViewFragment;
import com.norravan.account.AccountMgr;
import com.norravan.account.smsverify.VerifyCodeInputFragment;
import com.norravan.account.widget.psdinput.GridPasswordView;
import com.norravan.mod.receiver.network.NetworkStateUtil;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.dialog.ConfirmDialog;
import app.fragment.FragmentFactory;
import app.mine.cert.ApiUrls;
import app.mine.cert.MineRouter;
import app.support.AppHolder;
import app.webhost.FaceVerifyManager;
import app.wxlogin.MobileLoginHelper;
import backend.AccountEndpoints;
import backend.BackendServer;
import dialog.DatePickerDialog;
import imageimpl.ImageLoaderImpl;
import mine.AptitudePresenter;
import navigation.AppNavigator;
import navigation.NavigatorHost;
import scheme.SchemeRouter;
import service.ServiceLocator;
import tab.BottomTabBar;
import tab.TabItem;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MineTest {
    /**
     * One number serves both the seeded account and the SMS code lookup, so the code typed in
     * belongs to this session.
     */
    private static final String PHONE = "13900139000";
    /**
     * The host activity from NavigatorHost.start, used as the context for hand-built views and as
     * the cache directory for test files.
     */
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHolder.init(app);
        ImageLoaderImpl.getInstance().init(app);
        NetworkStateUtil.register(app);
        // The backend is started and then reset, so each test begins with empty tables.
        BackendServer.get().start(0);
        BackendServer.get().reset();
        // Each init class's service pair is registered with the locator; only the account init is
        // also run with init(app).
        InitImpl$com_norravan_account_UserInit user = new InitImpl$com_norravan_account_UserInit();
        Pair<String, Object> pair = user.getServicePair();
        ServiceLocator.getInstance().register(pair.first, pair.second);
        user.init(app);
        pair = new InitImpl$com_lordaren_toolsmodule_ToolsInit().getServicePair();
        ServiceLocator.getInstance().register(pair.first, pair.second);
        pair = new InitImpl$com_lordaren_minemodule_MineInit().getServicePair();
        ServiceLocator.getInstance().register(pair.first, pair.second);
        // The navigator's host activity is also recorded as the current activity in AppHolder.
        activity = NavigatorHost.start();
        AppHolder.setCurrentActivity(activity);
    }

    @After
    public void tearDown() throws InterruptedException {
        // an account status request still on its way is answered before the next test
        await(() -> !AccountMgr.getInstance().loadingUserInfo);
        AccountMgr.getInstance().clearSession();
        AccountMgr.getInstance().releaseSession();
        // Releasing the navigator drops the pages pushed during the test.
        AppNavigator.getInstance().release();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 300 times, sleeping 10 ms and advancing the main looper 10 ms each round
        // (about three seconds), so callbacks posted to the main thread get to run.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // On timeout, the failure message names the top fragment and the latest toast text to show
        // where the flow stopped.
        assertTrue("timed out on " + top() + " toast " + toast(), done.getAsBoolean());
    }

    private static Fragment top() {
        return AppNavigator.getInstance().getTopFragment();
    }

    /** The text of the app's latest toast (its own toast layout). */
    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Reads the text through the app's own toast layout, and returns null when no toast has
        // been shown.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.kwtoast_tips)).getText().toString();
    }

    private static View view(int id) {
        // Looks inside the top fragment's view, so callers first wait for getView() to be
        // non-null.
        return top().getView().findViewById(id);
    }

    private static String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Logs in by phone with the SMS code; the account's certification state is given. */
    private static void login(int certification) throws InterruptedException {
        // The account row the backend serves after login; its certification value is what the wait
        // below expects to read back.
        JsonObject a = new JsonObject();
        a.addProperty("phone", PHONE);
        a.addProperty("nickname", "主播");
        a.addProperty("intro", "");
        a.addProperty("avatar", "");
        a.addProperty("gender", 1);
        a.addProperty("birthday", "");
        a.addProperty("primary", 1);
        a.addProperty("certification", certification);
        a.addProperty("uploaded", 1);
        a.addProperty("aptitude", 0);
        a.addProperty("eventId", "ev-1");
        BackendServer.get().table("accounts").insert(a);
        // Starting a phone session pushes the SMS code page.
        AccountMgr.getInstance().attachSession(new MobileLoginHelper(PHONE));
        await(() -> top() instanceof VerifyCodeInputFragment && top().getView() != null);
        ((GridPasswordView) view(com.norravan.account.R.id.verfication_code_phone)).setPassword(AccountEndpoints.lastCode(PHONE));
        // Login is done only when the user is logged in and the certification info reports the
        // seeded value; for example, login(2) waits for auth status 2.
        await(() -> AccountMgr.getInstance().isLoggedIn() && MineRouter.getCertInfo().getAuthStatus() == certification);
        // Returns to the root page so each test pushes its own first page.
        AppNavigator.getInstance().popToRoot();
    }

    private static JsonObject album(String name, long playCnt, String contractId) {
        // Seeds an album row and returns the inserted object; a non-empty contractId is what
        // contractListPages reads as signed.
        JsonObject album = new JsonObject();
        album.addProperty("albumName", name);
        album.addProperty("playCnt", playCnt);
        album.addProperty("subscribe", 2);
        album.addProperty("playUserCnt", 3);
        album.addProperty("contractId", contractId);
        album.addProperty("updateTimeMil", 1700000000000L);
        return BackendServer.get().table("albums").insert(album);
    }

    /** What the face-verify page does when the face check passes. */
    private static void completeFace(long orderNo) throws Exception {
        // Posts straight to the backend's face-complete endpoint, addressed through the
        // backend.url system property, with an empty JSON object as the body.
        URL url = new URL(System.getProperty("backend.url") + "/api/v1/user/certification/faceComplete?orderNo=" + orderNo);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write("{}".getBytes());
        }
        // Fails unless the backend answers with status 200.
        assertEquals(200, connection.getResponseCode());
    }

    /** The mine tab the main screen asks for shows the header, album data, overview and income. */
    @Test
    public void mineTabShowsAlbumDataOverviewAndIncome() throws Exception {
        // The two albums have play counts 12 and 30, so today's play total in the header must read
        // 42.
        album("第一张专辑", 12, "");
        album("第二张专辑", 30, "C2");
        // The tab page comes from the FragmentFactory service registered in setUp, as the main
        // screen would ask for it.
        FragmentFactory factory = (FragmentFactory) ServiceLocator.getInstance().getService(FragmentFactory.class.getName());
        AppNavigator.getInstance().push(factory.createFragment(null));
        assertTrue(top() instanceof MineFragment);
        await(() -> top().getView() != null && view(R.id.view_ablum_data).getVisibility() == View.VISIBLE
                && "42".equals(text(R.id.tv_play_num_today)));
        RecyclerView albums = view(R.id.view_ablum_data).findViewById(R.id.rv_list);
        // The album list adapter must hold three items for the two seeded albums.
        assertEquals(3, albums.getAdapter().getItemCount());
        // No login happens in this test, so the name line shows the logged-out text.
        assertEquals("未登录", text(R.id.tv_name));
        // Income only has to become non-empty; its value is not checked.
        await(() -> text(R.id.tv_income_num).length() > 0);
    }

    /** tmpodcast://open/mine/tab switches the bottom bar to the mine tab. */
    @Test
    public void mineTabRouteSelectsTheMineTab() throws Exception {
        login(0);
        FrameLayout bar = new FrameLayout(activity);
        // A two-tab bar built with plain Fragments, starting on index 0; the route must move it to
        // index 1, the second tab.
        BottomTabBar tabs = new BottomTabBar(activity, Arrays.asList(
                new Pair<>(new TabItem("首页", R.drawable.mine_icon_data, R.drawable.mine_icon_data, 0, 0), new Fragment()),
                new Pair<>(new TabItem("我的", R.drawable.mine_icon_data, R.drawable.mine_icon_data, 0, 0), new Fragment())), bar);
        assertEquals(0, tabs.getCurrentIndex());
        SchemeRouter.createRequest("tmpodcast://open/mine/tab").start();
        await(() -> tabs.getCurrentIndex() == 1);
        // The bar is released once the check is done.
        tabs.release();
    }

    /** A logged-in user's header shows the nickname on the name line and loads the avatar URL. */
    @Test
    public void headerShowsNicknameAndAvatar() throws Exception {
        java.util.concurrent.atomic.AtomicBoolean avatarFetched = new java.util.concurrent.atomic.AtomicBoolean();
        // The avatar route answers 404 with no image, because only the fact that it was requested
        // matters.
        BackendServer.get().route("GET", "/avatar/me.png", req -> {
            avatarFetched.set(true);
            return BackendServer.raw(404, "image/png", new byte[0]);
        });
        login(2);
        String avatar = BackendServer.get().baseUrl() + "/avatar/me.png";
        JsonObject change = new JsonObject();
        change.addProperty("avatar", avatar);
        // After login, the seeded account's avatar is changed on the server, and refreshUserInfo
        // pulls the new value.
        BackendServer.get().table("accounts").update(BackendServer.get().table("accounts").list().get(0).get("id").getAsLong(), change);
        AccountMgr.getInstance().refreshUserInfo();
        // Waits until the local account copy carries the new URL in its host field before the
        // header is opened.
        await(() -> avatar.equals(AccountMgr.getInstance().copyAccount().getHost()));
        AppNavigator.getInstance().push(MineFragment.newInstance(null));
        await(() -> top().getView() != null && "主播".equals(text(R.id.tv_name)));
        // The header loaded the avatar once the route has been hit.
        await(avatarFetched::get);
    }

    /** The header's settings icon opens settings: about shows the version, logout logs out. */
    @Test
    public void settingsAboutAndLogout() throws Exception {
        login(2);
        AppNavigator.getInstance().push(MineFragment.newInstance(null));
        await(() -> top().getView() != null);
        view(R.id.iv_setting).performClick();
        await(() -> top() instanceof MineSettingFragment && top().getView() != null);
        view(R.id.setting_about_mine).performClick();
        await(() -> top() instanceof MineAboutFragment && top().getView() != null);
        assertTrue(text(R.id.tv_version).length() > 0);
        // Going back from about must land on settings again before logout is tried.
        AppNavigator.getInstance().back();
        await(() -> top() instanceof MineSettingFragment);
        assertEquals(View.VISIBLE, view(R.id.card_logout).getVisibility());
        view(R.id.card_logout).performClick();
        // The logout confirmation is the latest dialog, and its yes button confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        await(() -> !AccountMgr.getInstance().isLoggedIn());
    }

    /** The contract list pages ten at a time, signed and unsigned. */
    @Test
    public void contractListPages() throws Exception {
        // Twelve albums are seeded: even indexes carry a contract (C0, C2 and so on) and odd ones
        // have none.
        for (int i = 0; i < 12; i++) {
            album("专辑" + i, i, i % 2 == 0 ? "C" + i : "");
        }
        MineContractListFragment list = MineContractListFragment.newInstance(1, null);
        AppNavigator.getInstance().push(list);
        await(() -> list.getContractAdapter() != null);
        // The first page holds ten rows, and loadMore brings in the remaining two.
        assertEquals(10, list.getContractAdapter().getData().size());
        list.loadMore();
        await(() -> list.getContractAdapter().getData().size() == 12);
        assertTrue(list.getContractAdapter().getData().get(0).signed);
    }

    /** Other platforms of a logged-in user. */
    @Test
    public void otherPlatformList() throws Exception {
        login(2);
        JsonObject platform = new JsonObject();
        platform.addProperty("fromPlatName", "别的平台");
        platform.addProperty("platName", "主播号");
        platform.addProperty("itemType", 0);
        // The platform row is seeded in the table the platform page reads, so its list must show
        // exactly one item.
        BackendServer.get().table("minePlatforms").insert(platform);
        AppNavigator.getInstance().push(MinePlatformFragment.newInstance());
        await(() -> top().getView() != null && view(R.id.rv_list).getVisibility() == View.VISIBLE
                && ((RecyclerView) view(R.id.rv_list)).getAdapter().getItemCount() == 1);
    }

    /** Real-name form (date picker shown), confirm, face order, polled result shows the verified info. */
    @Test
    public void realNameVerificationIsPolledToItsResult() throws Exception {
        login(0);
        MineRealNameFragment form = MineRealNameFragment.newInstance();
        AppNavigator.getInstance().push(form);
        // The save button becoming visible marks the form as ready, with its application dialog
        // already shown.
        await(() -> top().getView() != null && view(R.id.tv_save).getVisibility() == View.VISIBLE);
        // the application dialog: 同意 (yes) leaves the form open, 不同意 (no) would close it
        ConfirmDialog apply = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals("实名认证申请", apply.titleView.getText().toString());
        assertEquals("不同意", apply.noButton.getText().toString());
        assertEquals("同意", apply.yesButton.getText().toString());
        apply.yesButton.performClick();
        view(R.id.tv_over_date).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker instanceof DatePickerDialog && picker.isShowing());
        ((DatePickerDialog) picker).datePicker.updateDate(2035, 0, 31);
        // The picker's parent holds the button row as its third child, and the second button in
        // that row confirms the date.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) ((DatePickerDialog) picker).datePicker.getParent()).getChildAt(2);
        buttons.getChildAt(1).performClick();
        assertEquals("2035-01-31", text(R.id.tv_over_date));
        // Returns the id of the face order that this submit created on the server.
        long orderNo = submitRealName();
        // The face check is completed on the server first, and then the verify manager is started
        // on the result endpoint for that order and checked.
        completeFace(orderNo);
        FaceVerifyManager.getInstance().start(ApiUrls.BASE_URL + "/api/v1/user/certification/faceResult",
                String.valueOf(orderNo), "authc");
        FaceVerifyManager.getInstance().checkResult();
        // The form switches to its show view, displaying the verified name.
        await(() -> view(R.id.show_view).getVisibility() == View.VISIBLE && "张三".equals(text(R.id.tv_real_name)));
        // The server record ends with certification 2.
        assertEquals(2, BackendServer.get().table("accounts").list().get(0).get("certification").getAsInt());
    }

    /** Fills name and ID card and confirms the form: the face order the server made for it. */
    private static long submitRealName() throws InterruptedException {
        // The order count is taken before submitting, so the new order is the one found at that
        // index afterwards.
        int orders = BackendServer.get().table("mineFaceOrders").list().size();
        ((EditText) view(R.id.et_real_name)).setText("张三");
        ((EditText) view(R.id.et_id_card)).setText("11010519491231002X");
        view(R.id.tv_save).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((CheckBox) confirm.findViewById(R.id.protocol_check)).setChecked(true);
        // The protocol box is ticked before yes is pressed on the confirmation dialog.
        confirm.findViewById(R.id.tv_yes).performClick();
        await(() -> BackendServer.get().table("mineFaceOrders").list().size() > orders);
        return BackendServer.get().table("mineFaceOrders").list().get(orders).get("id").getAsLong();
    }

    /** A face check left unfinished leaves the record open, so the form can start another. */
    @Test
    public void unfinishedFaceCheckCanBeStartedAgain() throws Exception {
        login(0);
        AppNavigator.getInstance().push(MineRealNameFragment.newInstance());
        await(() -> top().getView() != null && view(R.id.tv_save).getVisibility() == View.VISIBLE);
        // The consent dialog is dismissed here instead of being answered.
        ShadowDialog.getLatestDialog().dismiss();
        ((TextView) view(R.id.tv_over_date)).setText("2035-01-31");
        // The expiry date has been set directly on its field, so the picker is skipped.
        long orderNo = submitRealName();
        // A second submit on the same form creates a newer order than the first one.
        assertTrue(submitRealName() > orderNo);
    }

    /**
     * A face check left unfinished, the form left and opened again from settings: the form with its
     * consent dialog again; after a completed check, settings and the Mine header show the user as verified.
     */
    @Test
    public void completedFaceCheckShowsVerifiedInSettingsAndHeader() throws Exception {
        login(0);
        AppNavigator.getInstance().push(MineFragment.newInstance(null));
        // Before verification, the header's description line reads the unverified prompt.
        await(() -> top().getView() != null && text(R.id.tv_describe).equals("未认证，去实名认证"));
        view(R.id.iv_setting).performClick();
        await(() -> top() instanceof MineSettingFragment && top().getView() != null);
        // Camera permission is granted before the form is opened from settings.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        long orderNo = 0;
        // Two rounds run: the first leaves the face page and the form unfinished, and the second
        // opens the form anew from settings.
        for (int attempt = 0; attempt < 2; attempt++) {
            // The dialog seen before the tap is remembered, so the wait can require a different
            // one that is showing.
            Dialog consent = ShadowDialog.getLatestDialog();
            view(R.id.setting_real_name).performClick();
            await(() -> top() instanceof MineRealNameFragment && top().getView() != null && view(R.id.tv_save).getVisibility() == View.VISIBLE
                    && ShadowDialog.getLatestDialog() != consent && ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().dismiss();
            ((TextView) view(R.id.tv_over_date)).setText("2035-01-31");
            orderNo = submitRealName();
            // After the first submit the web face page opens, and backing out twice returns to
            // settings with the check unfinished.
            if (attempt == 0) {
                await(() -> top() instanceof WebViewFragment);
                AppNavigator.getInstance().back();
                await(() -> top() instanceof MineRealNameFragment);
                AppNavigator.getInstance().back();
                await(() -> top() instanceof MineSettingFragment);
            }
        }
        // Only the order from the second round is completed.
        completeFace(orderNo);
        FaceVerifyManager.getInstance().start(ApiUrls.BASE_URL + "/api/v1/user/certification/faceResult",
                String.valueOf(orderNo), "authc");
        FaceVerifyManager.getInstance().checkResult();
        await(() -> top() instanceof MineRealNameFragment && view(R.id.show_view).getVisibility() == View.VISIBLE);
        AppNavigator.getInstance().back();
        await(() -> top() instanceof MineSettingFragment);
        // The settings row's subtitle now reads verified.
        assertEquals("已认证", subtitle(view(R.id.setting_real_name)));
        AppNavigator.getInstance().back();
        await(() -> top() instanceof MineFragment);
        // The Mine header shows the anchor flag for the verified user.
        assertEquals(View.VISIBLE, view(R.id.iv_anchor_flag).getVisibility());
    }

    /** Two proof images picked on the qualification form, after one it can't upload, and an audio sample: the record holds both images' URLs. */
    @Test
    public void qualificationFormUploadsThePickedProofImages() throws Exception {
        login(2);
        MineAptitudeAuthFragment form = MineAptitudeAuthFragment.newInstance();
        AppNavigator.getInstance().push(form);
        // The form is ready once its options have loaded and the add slot is in the image list.
        await(() -> form.optionsData != null && form.addImageView.imageList.contains(AddImageView.ADD_TAG));
        for (String name : new String[]{"a.png", "b.png", "sample.mp3"}) {
            Files.write(new File(activity.getCacheDir(), name).toPath(), new byte[]{1, 2, 3});
        }
        for (String name : new String[]{"a.png", "b.png"}) {
            // Each pick targets the add slot's current index, and the picker's result is then
            // delivered by hand with request code 6603 and a file URI.
            form.addImageView.pickImage(form.addImageView.imageList.indexOf(AddImageView.ADD_TAG));
            MineRouter.getFeedConfig().onActivityResult(6603, android.app.Activity.RESULT_OK,
                    new android.content.Intent().setData(android.net.Uri.fromFile(new File(activity.getCacheDir(), name))));
        }
        // getImageList must report the two picked images before the unusable entry is added.
        await(() -> form.addImageView.getImageList().size() == 2);
        // A first entry the form can't upload is passed over.
        form.addImageView.imageList.add(0, "content://media/external/images/1");
        // The answers are set directly on the form's fields instead of through its pickers.
        form.gender = "2";
        form.direction = "[\"1\"]";
        form.aptitude = "1";
        form.jobNature = "1";
        form.trainExp = "1";
        form.deviceType = "1";
        form.audioPath = new File(activity.getCacheDir(), "sample.mp3").getPath();
        form.submit();
        await(() -> !BackendServer.get().table("mineAptitude").list().isEmpty());
        // prove is stored as a JSON array string, and it must hold exactly the two uploaded
        // images' URLs, with the content URI left out.
        com.google.gson.JsonArray prove = com.google.gson.JsonParser.parseString(
                BackendServer.get().table("mineAptitude").list().get(0).get("prove").getAsString()).getAsJsonArray();
        assertEquals(2, prove.size());
        assertTrue(prove.get(0).getAsString().startsWith("http") && prove.get(1).getAsString().startsWith("http"));
    }

    /** The qualification form shows the saved record under the option names and saves changes. */
    @Test
    public void qualificationFormShowsAndSavesTheRecord() throws Exception {
        login(2);
        MineAptitudeAuthFragment form = MineAptitudeAuthFragment.newInstance();
        AppNavigator.getInstance().push(form);
        await(() -> form.optionsData != null);
        // The record is saved through the form's own presenter with gender 2, aptitude 1, one
        // direction and one proof URL.
        AptitudePresenter presenter = form.presenter;
        com.lordaren.minemodule.model.AptitudeInfo info = new com.lordaren.minemodule.model.AptitudeInfo();
        info.setGender("2");
        info.setAptitude("1");
        info.setDirection("[\"1\"]");
        info.setProve("[\"https://img.example/p.png\"]");
        presenter.saveAptitude(info);
        await(() -> !BackendServer.get().table("mineAptitude").list().isEmpty());
        AppNavigator.getInstance().popToRoot();
        // A fresh form opened after popping to root must load the saved record from the server.
        MineAptitudeAuthFragment again = MineAptitudeAuthFragment.newInstance();
        AppNavigator.getInstance().push(again);
        // Gender 2 is shown under its option name 女 in the sex item's subtitle.
        await(() -> again.sexItem != null && "女".equals(subtitle(again.sexItem)));
        assertEquals(new ArrayList<>(Arrays.asList("https://img.example/p.png")), again.addImageView.getImageList());
    }

    private static String subtitle(View item) {
        // The subtitle is the second child inside the item's first child group.
        return ((TextView) ((ViewGroup) ((ViewGroup) item).getChildAt(0)).getChildAt(1)).getText().toString();
    }

    /** /mine/bank for a certified user: card lookup, place, save. */
    @Test
    public void bankSettlementLooksUpTheCardAndSaves() throws Exception {
        login(2);
        SchemeRouter.createRequest("tmpodcast://open/mine/bank").start();
        // The bank page is ready once two provinces have loaded.
        await(() -> top() instanceof MineBankFragment && ((MineBankFragment) top()).provinces.size() == 2);
        MineBankFragment bank = (MineBankFragment) top();
        ((EditText) view(R.id.et_account_name)).setText("张三");
        ((EditText) view(R.id.et_card_num)).setText("6222020200112233445");
        // The card check looks the bank up from the number, and the bank name line must then show
        // the result.
        view(R.id.tv_card_check).performClick();
        await(() -> "中国工商银行".equals(text(R.id.tv_bank_name)));
        // The area is chosen through the presenter by province, city and county ids, and the
        // location line must read the three names joined.
        bank.presenter.selectArea(44, 4403, 440302);
        await(() -> "广东省深圳市福田区".equals(text(R.id.tv_location)));
        view(R.id.tv_save).performClick();
        await(() -> !BackendServer.get().table("mineBank").list().isEmpty());
        JsonObject saved = BackendServer.get().table("mineBank").list().get(0);
        assertEquals("中国工商银行", saved.get("bankName").getAsString());
        // The saved row keeps the county id, 440302, from the selected area.
        assertEquals(440302, saved.get("bankCountyId").getAsInt());
    }

    /** A card number the server refuses gives its message, nothing is stored. */
    @Test
    public void badCardNumberIsRefused() throws Exception {
        login(2);
        AppNavigator.getInstance().push(MineBankFragment.newInstance());
        await(() -> top().getView() != null && ((MineBankFragment) top()).provinces.size() == 2);
        MineBankFragment bank = (MineBankFragment) top();
        com.lordaren.minemodule.model.BankSettlementInfo info = new com.lordaren.minemodule.model.BankSettlementInfo();
        info.setAccountName("张三");
        // A card number containing letters is sent straight to saveSettlement, skipping the
        // lookup.
        info.setBankNum("12ab");
        bank.presenter.saveSettlement(info);
        // The server's refusal surfaces as a toast with its message.
        await(() -> "请填写正确的开户人和银行卡号".equals(toast()));
        assertTrue(BackendServer.get().table("mineBank").list().isEmpty());
    }

    /** Image preview counts its pages. */
    @Test
    public void imagePreviewShowsThePosition() throws Exception {
        // The preview opens at index 1 of three, so its counter reads 2/3, counting from one.
        MineRouter.showImagePreview(new ArrayList<>(Arrays.asList("https://img.example/a.png",
                "https://img.example/b.png", "https://img.example/c.png")), 1);
        await(() -> top() instanceof MineImagePreviewFragment && top().getView() != null);
        assertEquals("2/3", text(R.id.tv_index));
    }
}
