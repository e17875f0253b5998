/*
 * Runs three journeys through the album module against the backend: publishing a chapter from a
 * local audio file, signing an album's contract after scrolling its PDF to the end, and sharing an
 * album and opening it in another platform's app. Helpers create albums through AlbumServiceImpl
 * and log in by typing the SMS code the backend issued. They also post straight to the backend to
 * set server state that the screens then read. top and view read the navigator's current top
 * fragment on every call, so they are used only after a wait has shown that fragment. tearDown
 * ends the session so each test starts logged out.
 */
package com.mironor.album;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.github.barteksc.pdfviewer.PDFView;
import com.google.gson.JsonObject;
import com.mironor.album.albummgr.data.pojo.LocalAlbum;
import com.mironor.album.albummgr.publishchapter.PublishChapterFragment;
import com.mironor.album.albummgr.publishchapter.PublishChapterSucFrg;
import com.mironor.album.contract.AlbumContractFrg;
import com.mironor.album.detail.tab.AlbumDetailTabFragment;
import com.norravan.account.AccountMgr;
import com.norravan.mod.receiver.network.NetworkStateUtil;
import com.norravan.mod.share.ShareMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.album.ResultCallback;
import app.album.remote.AlbumServiceImpl;
import app.support.AppHolder;
import app.wxlogin.MobileLoginHelper;
import backend.AccountEndpoints;
import backend.BackendServer;
import http.HttpRequest;
import imageimpl.ImageLoaderImpl;
import modules.ModuleManager;
import navigation.AppNavigator;
import navigation.NavigatorHost;
import network.HttpClient2;
import scheme.SchemeRouter;
import service.ServiceLocator;
import share.ShareParams;
import thirdparty.ThirdPartyModule;

/** A logged-in user publishes a chapter from a local file; the album is shared and opened on another platform. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlbumPublishShareTest {
    /**
     * The seeded account row and the login helper share this number, and it keys the lookup of the
     * last SMS code.
     */
    private static final String PHONE = "13700137000";
    private Application app;
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppHolder.init(app);
        ImageLoaderImpl.getInstance().init(app);
        NetworkStateUtil.refreshNetworkState(app);
        BackendServer.get().start(0);
        BackendServer.get().reset();
        ModuleManager.init(app, null);
        // Granted before the host starts, so storage checks in the screens pass without a prompt.
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        activity = NavigatorHost.start();
        AppHolder.setCurrentActivity(activity);
    }

    @After
    public void tearDown() {
        // The session is cleared, then released, so no login carries into the next test.
        AccountMgr.getInstance().clearSession();
        AccountMgr.getInstance().releaseSession();
    }

    /** Also: the album page shows its owner as anchor, and OK on the success page goes back to it. */
    @Test
    public void loggedInUserPublishesAChapterFromALocalAudioFile() throws Exception {
        login();
        long albumId = createAlbum("Night stories");
        SchemeRouter.createRequest("tmpodcast://open/album?albumId=" + albumId).start();
        // The owner's nickname showing in the user-name field proves the page loaded with the
        // logged-in user as its anchor.
        await(() -> top() instanceof AlbumDetailTabFragment && top().getView() != null
                && "主播".contentEquals(((TextView) view(R.id.tv_user_name)).getText()));
        Fragment albumPage = top();
        // Calls the sign endpoint directly to set the album's contract on the server before the
        // publish page opens.
        post("/api/v1/copyright/contract/sign", "{\"albumId\":" + albumId + "}");
        // 64 KiB of bytes following i*7 cut to a byte, so the upload can be compared byte for
        // byte. For example, i=40 gives 280, which is stored as 24.
        byte[] audio = new byte[64 * 1024];
        for (int i = 0; i < audio.length; i++) {
            audio[i] = (byte) (i * 7);
        }
        File file = new File(app.getCacheDir(), "episode.mp3");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(audio);
        }

        // The audio path is passed raw in the query. The publish page must show the name of the
        // album just created.
        SchemeRouter.createRequest("tmpodcast://open/albummgr?page=createChapter&audioPath=" + file.getPath()).start();
        await(() -> top() instanceof PublishChapterFragment && top().getView() != null
                && "Night stories".contentEquals(((TextView) view(R.id.tv_title)).getText()));
        ((EditText) view(R.id.et_chapter_title)).setText("Episode one");
        // OK publishes. The success fragment must then become the top fragment.
        view(R.id.btn_ok).performClick();
        await(() -> top() instanceof PublishChapterSucFrg);

        // Exactly one track row must exist, linked to the album and carrying the typed title.
        List<JsonObject> tracks = BackendServer.get().table("tracks").list();
        assertEquals(1, tracks.size());
        assertEquals(albumId, tracks.get(0).get("albumId").getAsLong());
        assertEquals("Episode one", tracks.get(0).get("trackName").getAsString());
        String mediaUrl = tracks.get(0).get("mediaUrl").getAsString();
        // The row's media url is fetched over the app's HTTP client and must return exactly the
        // bytes written to the file.
        assertArrayEquals(audio, HttpClient2.getInstance().getClient().execute(HttpRequest.create(mediaUrl)).getData());
        // OK on the success page must return to the album page captured earlier, compared by
        // identity.
        view(R.id.btn_ok).performClick();
        await(() -> top() == albumPage);
    }

    /** The owner opens the contract from the album menu, scrolls it to its last page and goes on to the seal. */
    @Test
    public void ownerSignsTheAlbumFromItsMenuAfterReadingTheContractToItsEnd() throws Exception {
        login();
        long albumId = createAlbum("Night stories");
        SchemeRouter.createRequest("tmpodcast://open/album?albumId=" + albumId).start();
        await(() -> top() instanceof AlbumDetailTabFragment && top().getView() != null
                && "Night stories".contentEquals(((TextView) view(R.id.tv_title)).getText()));
        view(R.id.album_menu).performClick();
        // The menu dialog's rows are only searched after a manual measure and layout.
        RecyclerView items = ShadowDialog.getLatestDialog().findViewById(R.id.album_dialog_rv);
        items.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        items.layout(0, 0, 480, 800);
        // The signing entry is expected as the third row, found by position.
        assertEquals("专辑签约", ((TextView) items.getChildAt(2).findViewById(R.id.title)).getText().toString());
        items.getChildAt(2).performClick();
        // Ready once the contract page holds exactly one PDFView in its container and that view
        // has loaded three pages.
        await(() -> top() instanceof AlbumContractFrg && top().getView() != null
                && ((ViewGroup) view(R.id.pdf_container)).getChildCount() == 1
                && ((PDFView) ((ViewGroup) view(R.id.pdf_container)).getChildAt(0)).getPageCount() == 3);
        PDFView pdf = (PDFView) ((ViewGroup) view(R.id.pdf_container)).getChildAt(0);
        // Each round swipes up from y 300 to 0 over one second and drains the looper. It stops
        // once the position offset reaches 1, or after 20 swipes.
        for (int i = 0; i < 20 && pdf.getPositionOffset() < 1; i++) {
            long t = SystemClock.uptimeMillis();
            pdf.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
            pdf.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 150, 0));
            pdf.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 100, 0, 0));
            pdf.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, 0, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Page index 2 is the last of the three pages, counting from 0.
        assertEquals(2, pdf.getCurrentPage());
        view(R.id.confirm_btn).performClick();
        // The seal dialog, found by its seal_check view, shows the flow moved on past the
        // contract.
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.seal_check) != null);
    }

    @Test
    public void albumIsSharedAndOpenedOnAnotherPlatform() throws Exception {
        long albumId = createAlbum("Night stories");
        // Marks the album as synced to qq and gives it platform ids. The qq id 777 appears later
        // in the deep link.
        post("/api/v1/fmac/album/update", "{\"albumId\":" + albumId
                + ",\"syncStatus\":{\"qqStatus\":1},\"platId\":{\"qqId\":777,\"lrId\":5}}");
        ThirdPartyModule tools = (ThirdPartyModule) ServiceLocator.getInstance().getService(ThirdPartyModule.class.getName());
        tools.getApiProvider().init();
        // The wait ends once the provider's error message is set. The test then goes on either
        // way.
        await(() -> tools.getApiProvider().getErrorMessage() != null);
        PackageInfo qq = new PackageInfo();
        // A package installed under the provider's app id makes that platform's app count as
        // present on this device.
        qq.packageName = tools.getApiProvider().getAppId();
        qq.versionCode = 1;
        shadowOf(app.getPackageManager()).installPackage(qq);

        // An album the server doesn't know has no link to share.
        boolean[] refused = new boolean[1];
        // albumId + 1 belongs to no album, so only onShareFail should fire. The array lets the
        // callback set the flag.
        com.norravan.mod.share.ShareUtil.INSTANCE.getShareUrl(albumId + 1, new com.norravan.mod.share.ShareUtil.OnShareCallback() {
            @Override
            public void onShareSuc(com.norravan.mod.share.ShareInfo.ShareData data) {
            }

            @Override
            public void onShareFail() {
                refused[0] = true;
            }
        });
        await(() -> refused[0]);

        SchemeRouter.createRequest("tmpodcast://open/album?albumId=" + albumId).start();
        await(() -> top() instanceof AlbumDetailTabFragment && top().getView() != null
                && view(R.id.iv_share).getVisibility() == View.VISIBLE);
        Fragment page = top();
        view(R.id.iv_share).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof ShareMenu && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(com.example.basemodule.R.id.icon_qq_friend).performClick();
        // ShareParams.lastShare records the last share, with the platform at index 0 and the link
        // at index 2.
        assertEquals("qq", ShareParams.lastShare[0]);
        assertEquals("https://h5app.example/share/album?albumId=" + albumId, ShareParams.lastShare[2]);

        // The sync info opens a platform list dialog, laid out by hand like the menu.
        page.getView().findViewById(R.id.album_sync_info_container).performClick();
        Dialog platforms = ShadowDialog.getLatestDialog();
        RecyclerView rows = platforms.findViewById(R.id.album_dialog_rv);
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        // The fourth row is expected to show the synced label.
        assertEquals("已同步", ((TextView) rows.getChildAt(3).findViewById(R.id.status)).getText().toString());
        // The first row starts an activity whose data is the qq deep link, built from qq id 777
        // and the album name with its space left unescaped.
        rows.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("mqqapi://music/album?id=777&name=Night stories",
                shadowOf(activity).getNextStartedActivity().getData().toString());

        // The album module's own shell opens the album it is given.
        com.norravan.mod.bean.BookBean book = new com.norravan.mod.bean.BookBean();
        book.mBookId = albumId;
        // The album module's MainActivity opens the album at index 0. The wait requires a page
        // other than the first that carries the album id in its arguments.
        org.robolectric.Robolectric.buildActivity(com.mironor.album.MainActivity.class).setup().get().openAlbum(book, 0);
        await(() -> top() instanceof AlbumDetailTabFragment && top() != page
                && top().getArguments().getLong(AlbumDetailTabFragment.ARG_ALBUM_ID) == albumId);
    }

    private static Fragment top() {
        return AppNavigator.getInstance().getTopFragment();
    }

    private static View view(int id) {
        return top().getView().findViewById(id);
    }

    /**
     * Sleeps, then advances the main looper clock by 10 ms, for up to 500 rounds. Unlike plain
     * idle, idleFor also runs delayed tasks that fall due in that time. A final check fails with
     * the current top fragment in the message.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue("timed out on " + top(), done.getAsBoolean());
    }

    /** Logs in by phone with the SMS code, as an anchor whose real name is verified. */
    private static void login() throws InterruptedException {
        // These fields form the account row the backend holds for the phone. The nickname is the
        // text the album page later shows as owner.
        JsonObject a = new JsonObject();
        a.addProperty("phone", PHONE);
        a.addProperty("nickname", "主播");
        a.addProperty("intro", "");
        a.addProperty("avatar", "");
        a.addProperty("gender", 1);
        a.addProperty("birthday", "");
        a.addProperty("primary", 1);
        a.addProperty("certification", 2);
        a.addProperty("uploaded", 1);
        a.addProperty("aptitude", 0);
        a.addProperty("eventId", "ev-1");
        BackendServer.get().table("accounts").insert(a);
        // Starting the phone login opens the code page, and the wait below finds its code input.
        AccountMgr.getInstance().attachSession(new MobileLoginHelper(PHONE));
        await(() -> top() != null && top().getView() != null
                && top().getView().findViewById(com.norravan.account.R.id.verfication_code_phone) != null);
        ((com.norravan.account.widget.psdinput.GridPasswordView) view(com.norravan.account.R.id.verfication_code_phone))
                .setPassword(AccountEndpoints.lastCode(PHONE));
        // Typing the code that AccountEndpoints last issued for this phone completes login. The
        // wait ends once the account reports logged in, and popToRoot then drops the login pages.
        await(AccountMgr.getInstance()::isLoggedIn);
        AppNavigator.getInstance().popToRoot();
    }

    private static long createAlbum(String name) throws Exception {
        LocalAlbum album = new LocalAlbum();
        album.name = name;
        album.desc = "about " + name;
        // The array receives the body. A failure stores {}, so the wait still ends, but
        // getJSONObject then throws.
        String[] body = new String[1];
        new AlbumServiceImpl().saveLocalAlbum(album, new ResultCallback<String>() {
            @Override
            public void onSuc(String success) {
                body[0] = success;
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                body[0] = "{}";
            }
        });
        await(() -> body[0] != null);
        return new JSONObject(body[0]).getJSONObject("data").getLong("albumId");
    }

    /**
     * Posts the JSON straight to the url in the backend.url system property, outside the app's
     * HTTP client, and fails unless the status is 200.
     */
    private static void post(String path, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("backend.url") + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
    }
}
