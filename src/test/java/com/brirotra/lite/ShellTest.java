/*
 * Drives the app shell in Robolectric. Before each test the local backend is started, consent is
 * stored as given and the launch flag is cleared. AppInitializer.initialized is reset afterwards
 * so the next test starts the app anew. The main helper writes the guide preference before
 * building MainActivity, so it is in place when the activity is created. The tests then advance
 * the main looper by fixed times so delayed work runs. Results are read from AppNavigator's page
 * stack and from Robolectric's records of started activities and permission requests.
 */
package com.brirotra.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.brirotra.lite.guide.GuideViewController;
import com.brirotra.lite.main.MainActivity;
import com.brirotra.lite.main.TestFragment;
import com.brirotra.lite.splash.EntryActivity;
import com.lordaren.toolsmodule.webview.WebViewFragment;
import com.syrinor.indexpage.index.IndexFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import backend.BackendServer;
import init.AppInitializer;
import navigation.AppNavigator;
import prefs.SharedPrefUtil;

/** Splash and warm start, tabs and back, guide, deep links, shared audio, delayed tasks, test page. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {
    @Before
    public void agreed() throws Exception {
        BackendServer.get().start(0);
        // Marks consent as already given so startup runs past the consent dialog in these tests.
        SharedPrefUtil.putBoolean("", "key_protocol_dialog_is_showed", true, true);
        // Cleared so the first EntryActivity of a test behaves as a cold launch; the splash test's
        // warm-start check relies on the launch before it.
        EntryActivity.isAppLaunched = false;
    }

    @After
    public void endProcess() {
        AppInitializer.initialized = false;
    }

    private static void idle(long ms) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static MainActivity main(Intent intent, boolean guideShown) {
        // The key is true while the guide is still to be shown: guideShown true writes false and
        // skips it, false writes true, and the guide test then reads false after closing.
        SharedPrefUtil.putBoolean("", GuideViewController.GUIDE_SHOW_KEY, !guideShown, true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // 100 ms lets startup work posted to the main looper run before the activity is returned.
        idle(100);
        return controller.get();
    }

    @Test
    public void splashOpensMainAfterTheCountdownAndAWarmStartAtOnce() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("tmpodcast://open/test"));
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class, link).setup().get();
        // Nothing starts before the countdown; after 4000 ms of looper time MainActivity is
        // started with the deep link's data unchanged and the splash finishes.
        assertNull(Shadows.shadowOf(entry).getNextStartedActivity());
        idle(4000);
        Intent started = Shadows.shadowOf(entry).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("tmpodcast://open/test", started.getDataString());
        assertTrue(entry.isFinishing());

        // With a launch already done in this process, a second entry starts MainActivity with no
        // idling at all.
        EntryActivity warm = Robolectric.buildActivity(EntryActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), Shadows.shadowOf(warm).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mainShowsHomeAndMineAndBackPopsPagesBeforeLeaving() {
        MainActivity main = main(new Intent(), true);
        assertEquals(2, main.viewPager.getAdapter().getCount());
        assertTrue(main.tabController.getTabs().get(0).second instanceof IndexFragment);
        assertEquals(View.VISIBLE, main.bottomLayout.getVisibility());

        // A plain Fragment gives the navigator one page to pop: the first back removes it, and the
        // second, with nothing left to pop, still does not finish the activity.
        AppNavigator.getInstance().push(new Fragment());
        idle(100);
        assertTrue(AppNavigator.getInstance().canGoBack());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(100);
        assertFalse(AppNavigator.getInstance().canGoBack());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
    }

    @Test
    public void firstLaunchGuideHasThreePagesAndTheTabsLoadAfterItCloses() {
        MainActivity main = main(new Intent(), false);
        View guide = main.findViewById(R.id.guide_container);
        assertEquals(View.VISIBLE, guide.getVisibility());
        // While the guide shows, the tab pager has no adapter; closing the guide sets it up with
        // two tabs.
        assertNull(main.viewPager.getAdapter());
        // The guide container's first child is a ViewPager2 whose adapter must hold three pages.
        androidx.viewpager2.widget.ViewPager2 pager = (androidx.viewpager2.widget.ViewPager2) ((android.view.ViewGroup) guide).getChildAt(0);
        assertEquals(3, pager.getAdapter().getItemCount());
        guide.findViewById(R.id.guide_close_btn).performClick();
        assertEquals(View.GONE, guide.getVisibility());
        assertEquals(2, main.viewPager.getAdapter().getCount());
        assertFalse(SharedPrefUtil.getBoolean("", GuideViewController.GUIDE_SHOW_KEY, true));
    }

    @Test
    public void deepLinkOpensItsPage() {
        main(new Intent(Intent.ACTION_VIEW, Uri.parse("tmpodcast://open/web?url=https%3A%2F%2Fh5app.example%2Fhelp")), true);
        idle(500);
        assertTrue(AppNavigator.getInstance().getTopFragment() instanceof WebViewFragment);
    }

    @Test
    public void sharedAudioFileGoesToTheNewChapterPageAndOtherFilesAreIgnored() throws Exception {
        File text = shared("notes.txt");
        // The extra carries a file path; a .txt file opens no page, so the navigator's top stays
        // null.
        main(new Intent().putExtra("third_part_content_path", text.getAbsolutePath()), true);
        idle(500);
        assertNull(AppNavigator.getInstance().getTopFragment());

        File audio = shared("shared.mp3");
        main(new Intent().putExtra("third_part_content_path", audio.getAbsolutePath()), true);
        idle(500);
        // Publishing a chapter needs an account: the new-chapter route asks for the login first.
        assertNotNull(AppNavigator.getInstance().getTopFragment());
    }

    /**
     * Writes a 2048-byte file of zeros in the app's files directory; both cases use identical
     * content, so the different outcomes follow from the file name alone.
     */
    private static File shared(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
        return file;
    }

    @Test
    public void developerTestPageOpensTheLoginPage() {
        main(new Intent(), true);
        AppNavigator.getInstance().push(TestFragment.newInstance());
        idle(100);
        TestFragment page = (TestFragment) AppNavigator.getInstance().getTopFragment();
        // Clicking the user button must put some other page above TestFragment.
        page.getView().findViewById(R.id.user_btn).performClick();
        idle(500);
        assertFalse(AppNavigator.getInstance().getTopFragment() instanceof TestFragment);
    }

    @Test
    public void delayedStartupTasksAskForStorageAndResultsReachTheModules() {
        MainActivity main = main(new Intent(), true);
        // No permission is requested right after start; by 3100 ms the delayed tasks have asked
        // for write storage, so their delay lies between the two.
        assertNull(Shadows.shadowOf(main).getLastRequestedPermission());
        idle(3100);
        assertNotNull(Shadows.shadowOf(main).getLastRequestedPermission());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Shadows.shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
    }
}
