/*
 * Robolectric tests that drive the media module's play controller, obtained from the service
 * locator after the module's init has registered its service, and check status, current chapter,
 * recorded events, notifications, recent history and the play page UI. Tracks are fake:
 * ShadowMediaPlayer is given a duration and a preparation delay for each path, so advancing the
 * main looper's clock makes tracks prepare and finish in a fixed order. A dynamic proxy on the
 * event bus appends each listener callback name to a shared list that the tests assert on. setUp
 * must run module init before the controller is fetched, and tearDown clears the play list and
 * recent history so no state carries into the next test.
 */
package com.norravan.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.norravan.play.playpage.PlayPageFragment;


import app.belmetor.BelmeTorController;
import imageimpl.ImageLoaderImpl;
import navigation.AppNavigator;

import org.robolectric.RuntimeEnvironment;

import com.brirotra.lite.auto.InitImpl$com_norravan_media_Media;
import com.norravan.mod.bean.BookBean;
import com.norravan.mod.bean.ChapterBean;
import com.norravan.play.notification.NotificationIntentUtil;
import com.norravan.play.notification.PlayNotificationReceiver;
import com.norravan.play.recent.RecentBean;
import com.norravan.play.recent.RecentImpl;
import com.norravan.play.templist.TempPlayListManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.account.AccountObserver;
import backend.BackendServer;
import http.HttpRequest;
import navigation.NavigatorHost;
import network.HttpClient2;
import org.json.JSONObject;
import scheme.SchemeRouter;
import scheme.SchemeUriBuilder;
import app.player.PlayerFacade;
import app.task.PlaybackController;
import app.support.AppHolder;
import event.EventBus;
import player.AudioPlayer;
import player.PlayController;
import player.PlayerEventListener;
import player.PlayerService;
import service.ServiceLocator;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayerTest {

    /**
     * Callback names in arrival order, filled only by the recorder proxy; JUnit builds a new test
     * instance per test method, so each test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * A proxy answers every PlayerEventListener method with one handler, so new listener methods
     * are recorded without changing this test.
     */
    private final PlayerEventListener recorder = (PlayerEventListener) java.lang.reflect.Proxy.newProxyInstance(
            PlayerEventListener.class.getClassLoader(), new Class<?>[]{PlayerEventListener.class},
            (proxy, method, args) -> {
                // Object methods such as equals, hashCode and toString also reach the handler;
                // they are answered here rather than recorded, because recording them would add
                // noise to events and returning null for a boolean or int result would throw a
                // NullPointerException.
                if (method.getDeclaringClass() == Object.class) {
                    // equals compares by identity, hashCode uses the identity hash, and any other
                    // Object method (toString) gets a fixed label.
                    return method.getName().equals("equals") ? proxy == args[0]
                            : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "recorder";
                }
                // Only a single Boolean argument is kept in the record, so a stop with true
                // becomes "onStop(true)" as checked below, while calls with no argument or other
                // arguments become the bare name, such as "onPlay".
                events.add(method.getName() + (args != null && args.length == 1 && args[0] instanceof Boolean ? "(" + args[0] + ")" : ""));
                return null;
            });
    private PlayController controller;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The module's service pair is registered before its init runs, and the PlayerService
        // lookup below uses the class name as its key, so this order must stay ahead of the
        // lookup.
        AppHolder.init(context);
        InitImpl$com_norravan_media_Media module = new InitImpl$com_norravan_media_Media();
        Pair<String, Object> pair = module.getServicePair();
        ServiceLocator.getInstance().register(pair.first, pair.second);
        module.init(context);
        // The recorder subscribes before any playback starts, so the events raised by the first
        // play call are captured.
        EventBus.getInstance().register(PlayerEventListener.EVENT_KEY, recorder);
        PlayerService service = (PlayerService) ServiceLocator.getInstance().getService(PlayerService.class.getName());
        controller = service.getPlayController();
        // MediaInfo(3000, 10) gives each path a 3000 ms duration and a 10 ms preparation delay,
        // which is what the idle amounts in the tests are sized against.
        for (String path : Arrays.asList("/a.mp3", "/b.mp3", "/c.mp3")) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 10));
        }
    }

    @After
    public void tearDown() {
        EventBus.getInstance().unregister(PlayerEventListener.EVENT_KEY, recorder);
        // Clearing the play list and recent history here keeps counts such as the two-entry recent
        // list from picking up chapters played by an earlier test.
        controller.clearPlayList();
        RecentImpl.getInstance().clearRecent();
    }

    /**
     * Builds chapters whose mRid is the 1-based position, so chapters("/a.mp3", "/b.mp3") yields
     * rids 1 and 2; the tests identify the playing chapter by this rid.
     */
    private static List<ChapterBean> chapters(String... paths) {
        List<ChapterBean> list = new ArrayList<>();
        for (int i = 0; i < paths.length; i++) {
            ChapterBean chapter = new ChapterBean();
            chapter.mRid = i + 1;
            chapter.mName = "chapter " + (i + 1);
            chapter.mFilePath = paths[i];
            list.add(chapter);
        }
        return list;
    }

    /**
     * Advances the main looper's fake clock by ms and runs every task due in that span, which is
     * how preparation delays and track ends are reached without real waiting.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void playsTheAlbumInOrderThroughTheRegisteredService() {
        BookBean book = new BookBean();
        book.mName = "album";
        // The third argument is the list index to start from; 0 starts at rid 1.
        controller.play(book, chapters("/a.mp3", "/b.mp3"), 0, 0);
        // 100 ms is well past the 10 ms preparation delay, so playback has really started.
        idle(100);
        assertEquals(PlayController.STATUS_PLAYING, controller.getPlayStatus());
        assertEquals(1, controller.getCurrentChapter().mRid);
        assertTrue(events.containsAll(Arrays.asList("onPlay", "onRealPlay")));
        // the temporary play list follows the player
        assertEquals(2, TempPlayListManager.getInstance().getTempList().size());
        // 3500 ms passes the 3000 ms track length, so chapter 1 completes and playback moves on to
        // chapter 2 by itself.
        idle(3500);
        assertEquals(2, controller.getCurrentChapter().mRid);
        // A second 3500 ms finishes chapter 2; with no chapter after it, the player stops and
        // reports onStop(true).
        idle(3500);
        assertEquals(PlayController.STATUS_STOPPED, controller.getPlayStatus());
        assertTrue(events.contains("onStop(true)"));
        // recent history: newest first, one entry per chapter
        List<RecentBean> recent = RecentImpl.getInstance().getRecentList();
        assertEquals(2, recent.get(0).chapter.mRid);
        assertEquals(1, recent.get(1).chapter.mRid);
    }

    @Test
    public void notificationButtonsAreImmutableAndDriveThePlayer() {
        // Starting at index 1 makes rid 2 current, so the previous button below has a chapter to
        // go back to.
        controller.play(new BookBean(), chapters("/a.mp3", "/b.mp3", "/c.mp3"), 1, 0);
        idle(100);
        // The test treats the intent built from this code as the play/pause button.
        PendingIntent playPause = NotificationIntentUtil.buildIntent(67336, context);
        assertTrue(shadowOf(playPause).isImmutable());
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // Playing has posted exactly one notification.
        assertEquals(1, shadowOf(manager).size());
        PlayNotificationReceiver receiver = new PlayNotificationReceiver();
        // The saved intent is handed straight to a new receiver, which avoids a broadcast and
        // still runs the same code path as a button press.
        receiver.onReceive(context, shadowOf(playPause).getSavedIntent());
        assertEquals(PlayController.STATUS_PAUSED, controller.getPlayStatus());
        // From rid 2, previous moves to rid 1; idle lets the new chapter prepare before the check.
        receiver.onReceive(context, new Intent(PlayNotificationReceiver.RECEIVER_PLAY_PRE));
        idle(100);
        assertEquals(1, controller.getCurrentChapter().mRid);
        // Exit stops playback and removes the notification, so the manager count drops from 1 to
        // 0.
        receiver.onReceive(context, new Intent(PlayNotificationReceiver.RECEIVER_EXIT));
        assertEquals(PlayController.STATUS_STOPPED, controller.getPlayStatus());
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void droppingAChapterBeforeTheCurrentOneKeepsTheCurrentOne() {
        // Index 2 makes rid 3, the last chapter, current, so the entries removed below lie before
        // it.
        controller.play(new BookBean(), chapters("/a.mp3", "/b.mp3", "/c.mp3"), 2, 0);
        idle(100);
        // The list shrinks from 3 to 2, while the current chapter keeps both its identity and its
        // playing status.
        controller.clearPlayCache(0, 1);
        assertEquals(3, controller.getCurrentChapter().mRid);
        assertEquals(2, controller.getPlayList().size());
        assertEquals(PlayController.STATUS_PLAYING, controller.getPlayStatus());
    }

    @Test
    public void logoutClearsThePlayListAndHistory() {
        controller.play(new BookBean(), chapters("/a.mp3"), 0, 0);
        idle(100);
        // The logout callback is dispatched to every AccountObserver through the bus, as an
        // account change elsewhere in the app would do.
        EventBus.getInstance().notifyObservers(AccountObserver.classGetter, new EventBus.ObjectTask<AccountObserver>() {
            @Override
            public void call() {
                ob.IAccountMgrObserver_OnLogout(true);
            }
        });
        // idle lets any work that the dispatch posted to the main looper run before the asserts.
        idle(10);
        assertNull(controller.getCurrentChapter());
        assertTrue(RecentImpl.getInstance().getRecentList().isEmpty());
        assertTrue(events.contains("clearPlayList"));
    }

    @Test
    public void simplePlayerPlaysOneTrackAndReportsStartAndEnd() throws Exception {
        PlayerService service = (PlayerService) ServiceLocator.getInstance().getService(PlayerService.class.getName());
        // The simple player is separate from the controller, so its callbacks reach only the
        // callback set here and not the recorder.
        AudioPlayer player = service.createSimplePlay();
        List<String> calls = new ArrayList<>();
        player.setLoopPlay(false);
        player.setCallback(new AudioPlayer.PlayCallback() {
            @Override
            public void onStartPlay(String source) {
                calls.add("start " + source);
            }

            @Override
            public void onStartBuffering(String source) {
            }

            @Override
            public void onEndBuffering(String source) {
            }

            @Override
            public void onAutoPlayEnd(String source) {
                calls.add("end " + source);
            }

            @Override
            public void onError(String source) {
                calls.add("error " + source);
            }
        });
        player.play("/c.mp3", 0);
        // Polls up to 50 rounds of 20 ms, about one second; both a real sleep and a looper idle
        // are used, so work on another thread and callbacks posted to the main thread can both
        // make progress.
        for (int i = 0; i < 50 && calls.isEmpty(); i++) {
            Thread.sleep(20);
            idle(20);
        }
        assertEquals("start /c.mp3", calls.get(0));
        assertEquals("/c.mp3", player.getDataSource());

        calls.clear();
        // Calling stop straight after play must suppress the start callback: after about 500 ms of
        // waiting, calls is still empty.
        player.play("/c.mp3", 0);
        player.stop();
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            idle(20);
        }
        assertTrue(calls.isEmpty());
        player.release();
    }
    @Test
    public void bubbleShowsWhilePlayingAndOpensThePlayPageWithTheMiniBar() {
        ImageLoaderImpl.getInstance().init(context);
        FragmentActivity activity = NavigatorHost.start();
        // The first child of the activity's content view is the page container, and the bubble is
        // hosted inside it.
        ViewGroup pages = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        FrameLayout bubbleContainer = new FrameLayout(activity);
        pages.addView(bubbleContainer);
        BelmeTorController bubble = new BelmeTorController();
        bubble.attach(bubbleContainer);
        bubble.show();
        View bubbleView = bubbleContainer.getChildAt(0);
        // With nothing playing, the bubble view is attached but hidden.
        assertEquals(View.GONE, bubbleView.getVisibility());
        for (String path : Arrays.asList("/long1.mp3", "/long2.mp3")) {
            // Ten-minute tracks (600,000 ms) cannot end during this test's short idles, so the
            // chapter only changes when a button changes it.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(600_000, 10));
        }
        controller.play(new BookBean(), chapters("/long1.mp3", "/long2.mp3"), 0, 0);
        idle(100);
        assertEquals(View.VISIBLE, bubbleView.getVisibility());
        bubbleView.findViewById(com.brirotra.lite.R.id.bubble_img_view).performClick();
        idle(100);
        // The bubble tap put the play page on top of the navigator.
        Fragment page = AppNavigator.getInstance().getTopFragment();
        assertTrue(page instanceof PlayPageFragment);
        TextView play = page.getView().findViewById(com.brirotra.lite.R.id.minibar_play_tv);
        TextView next = page.getView().findViewById(com.brirotra.lite.R.id.minibar_next_tv);
        // Play on the mini bar toggles the playing track to paused with no idle needed; next then
        // moves to rid 2.
        play.performClick();
        assertEquals(PlayController.STATUS_PAUSED, controller.getPlayStatus());
        next.performClick();
        idle(100);
        assertEquals(2, controller.getCurrentChapter().mRid);
        // the temporary play list: tapping a chapter plays it
        AppHolder.setCurrentActivity(activity);
        page.getView().findViewById(com.brirotra.lite.R.id.minibar_list_tv).performClick();
        idle(10);
        // The dialog's content root holds the sheet; its second child is the chapter ListView, and
        // item 0 is rid 1.
        ViewGroup sheet = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ListView list = (ListView) sheet.getChildAt(1);
        shadowOf(list).performItemClick(0);
        idle(100);
        assertEquals(1, controller.getCurrentChapter().mRid);
        // Detaching the bubble, releasing the navigator and clearing the current activity keep
        // these global holders from leaking into later tests.
        bubble.detach();
        AppNavigator.getInstance().release();
        AppHolder.setCurrentActivity(null);
    }
    @Test
    public void musicLinkPlaysTheAlbumChapterFromItsPositionAndOpensThePlayPage() throws Exception {
        BackendServer.get().start(0);
        BackendServer.get().reset();
        NavigatorHost.start();
        String api = System.getProperty("backend.url") + "/api/v1/fmac/";
        // The album is created on the backend first, and its returned id is used by every track
        // publish and by the link below.
        long albumId = new JSONObject(post(api + "album/create", "{\"albumName\":\"album\"}")).getJSONObject("data").getLong("albumId");
        for (String path : Arrays.asList("/a.mp3", "/b.mp3", "/c.mp3")) {
            // Publishing three tracks gives the album the three media paths registered in setUp,
            // so they can be played.
            post(api + "track/publish", "{\"albumId\":" + albumId + ",\"trackName\":\"" + path + "\",\"mediaUrl\":\"" + path + "\"}");
        }
        // chapter 2 of the album, newest first (sort 3), from 1 s
        SchemeRouter.createRequest(SchemeUriBuilder.buildMusicUri(true, 1000, 3, albumId, 2)).start();
        // Waits up to 500 rounds of 10 ms, about five seconds, until the play page is on top, a
        // chapter is loaded and progress has reached 1000 ms; the request runs through the
        // network, so real sleeps are mixed with looper idles.
        for (int i = 0; i < 500 && !(AppNavigator.getInstance().getTopFragment() instanceof PlayPageFragment
                && controller.getCurrentChapter() != null && controller.getCurrentProgress() >= 1000); i++) {
            Thread.sleep(10);
            idle(10);
        }
        assertTrue(AppNavigator.getInstance().getTopFragment() instanceof PlayPageFragment);
        assertEquals(2, controller.getCurrentChapter().mRid);
        // With newest-first sorting, the list opens with rid 3, the last-published track, while
        // rid 2 is the chapter being played.
        assertEquals(3, controller.getPlayList().get(0).mRid);
        assertTrue(controller.getCurrentProgress() >= 1000);
        AppNavigator.getInstance().release();
    }

    private static String post(String url, String json) {
        // Sends the JSON as the POST body and returns the response text, which the caller parses,
        // as with the album id above.
        return HttpClient2.getInstance().getClient().execute(HttpRequest.post(url, null, json.getBytes())).getBodyText();
    }

    @Test
    public void albumAndTaskFacadesPlayThroughThePlayerService() {
        List<String> states = new ArrayList<>();
        PlayerFacade.PlayStateListener listener = new PlayerFacade.PlayStateListener() {
            @Override
            public void onRealPlay() {
                states.add("realPlay");
            }

            @Override
            public void onContinue() {
                states.add("continue");
            }

            @Override
            public void onPlay() {
                states.add("play");
            }

            @Override
            public void onPause() {
                states.add("pause");
            }

            @Override
            public void onStop2() {
                states.add("stop");
            }
        };
        PlayerFacade facade = PlayerFacade.getInstance();
        facade.addPlayStateListener(listener);
        // playFile reports play and then realPlay once preparation finishes, which is the order
        // asserted after the idle.
        facade.playFile(null, 7, "/a.mp3", "local file");
        idle(100);
        assertEquals(Arrays.asList("play", "realPlay"), states);
        assertEquals(PlayerFacade.PlayStatus.STATE_PLAYING, facade.getPlayStatusCode());
        // pausePlay reports pause synchronously, so no idle is needed before the check.
        facade.pausePlay();
        assertEquals(Arrays.asList("play", "realPlay", "pause"), states);
        // The listener is removed before the task part, so that part's playback does not add
        // entries to states.
        facade.removePlayStateListener(listener);
        PlaybackController task = PlaybackController.getInstance();
        // Index 1 of the two chapters is /c.mp3, which the controller then reports as current.
        task.playChapter(new BookBean(), chapters("/b.mp3", "/c.mp3"), 1, 0, 5, 1);
        idle(100);
        assertEquals("/c.mp3", controller.getCurrentChapter().mFilePath);
        assertEquals(PlaybackController.PlayStatus.STATUS_PREPARING, task.getPlayStatus2());
        assertNotNull(task.createSimplePlay());
    }
}
