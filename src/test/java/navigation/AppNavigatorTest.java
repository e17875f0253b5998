/*
 * Tests the AppNavigator singleton's page stack inside a real FragmentActivity. setUp hosts a
 * FrameLayout with a generated id and hands it to init with a listener that records visibility
 * callbacks as strings. tearDown releases the navigator because both tests share it. Pages are
 * found by their tag, or by class name when pushed without one.
 */
package navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.norravan.mod.widget.BaseFragment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppNavigatorTest {

    public static class PageA extends Fragment {
    }

    /**
     * Consumes only the back key, so the navigator's onKeyDown result shows whether keys reach the
     * top page.
     */
    public static class PageB extends BaseFragment {
        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            return keyCode == KeyEvent.KEYCODE_BACK;
        }
    }

    private final List<String> events = new ArrayList<>();
    private final AppNavigator nav = AppNavigator.getInstance();

    @Before
    public void setUp() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        int id = View.generateViewId();
        container.setId(id);
        activity.setContentView(container);
        nav.init(activity, new FragmentContainer() {
            @Override
            public Fragment getRootFragment() {
                // No root fragment, so the first push hides the main screen and the last back
                // shows it again.
                return null;
            }

            @Override
            public int getContainerId() {
                return id;
            }
        }, new NavigationListener() {
            @Override
            public void onMainVisibilityChanged(boolean visible) {
                events.add("main:" + visible);
            }

            @Override
            public void onFragmentShown(Fragment fragment) {
                events.add("shown:" + fragment.getClass().getSimpleName());
            }

            @Override
            public void onFragmentHidden(Fragment fragment) {
                events.add("hidden:" + fragment.getClass().getSimpleName());
            }

            @Override
            public void onFullScreenChanged(boolean fullscreen) {
            }
        });
    }

    @After
    public void tearDown() {
        nav.release();
    }

    @Test
    public void pushAndBackKeepOnlyTheTopPageVisible() {
        PageA a = new PageA();
        PageB b = new PageB();
        nav.push(a);
        nav.push(b, new NavOptions.NavOptionsBuilder().setTag("b").build());
        // Fragment transactions commit on the main looper, so it is idled before hidden and
        // resumed states are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(b, nav.getTopFragment());
        assertSame(b, nav.findFragment("b"));
        // a was pushed without a tag, so it is found by its class name.
        assertSame(a, nav.findFragment(PageA.class.getName()));
        assertTrue(a.isHidden());
        assertTrue(b.isResumed());
        // The back key reaches b, which returns true; the menu key returns false.
        assertTrue(nav.onKeyDown(KeyEvent.KEYCODE_BACK, null));
        assertFalse(nav.onKeyDown(KeyEvent.KEYCODE_MENU, null));

        assertTrue(nav.back());
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(a, nav.getTopFragment());
        assertFalse(a.isHidden());
        // Going back removes b entirely rather than hiding it.
        assertFalse(b.isAdded());
        // Popping the last page still returns true and shows the main screen; with the stack empty
        // the next back returns false.
        assertTrue(nav.back());
        assertFalse(nav.back());
        // On each push the old top is hidden before the new one is shown, and going back hides the
        // top before showing the one below.
        assertEquals(List.of("main:false", "shown:PageA", "hidden:PageA", "shown:PageB",
                "hidden:PageB", "shown:PageA", "hidden:PageA", "main:true"), events);
    }

    @Test
    public void popToCloseAndReplaceWorkOnTheRightPages() {
        nav.push(new PageA(), tag("1"));
        nav.push(new PageA(), tag("2"));
        nav.push(new PageA(), tag("3"));
        nav.push(new PageB(), tag("4"));
        // With false the target stays: the stack 1,2,3,4 becomes 1,2.
        nav.popTo("2", false);
        assertSame(nav.findFragment("2"), nav.getTopFragment());
        assertNull(nav.findFragment("3"));

        nav.closeFragment("1", true);
        assertNull(nav.findFragment("1"));
        assertSame(nav.findFragment("2"), nav.getTopFragment());

        // Without the back stack the new page takes the place of the current top, so page 2
        // disappears and the stack is just 5.
        nav.push(new PageB(), new NavOptions.NavOptionsBuilder().setTag("5").setAddToBackStack(false).build());
        assertNull(nav.findFragment("2"));
        // pushBottom inserts below the current pages, giving 6,5 with 5 still on top.
        nav.pushBottom(new PageA(), tag("6"));
        assertSame(nav.findFragment("5"), nav.getTopFragment());
        nav.back();
        assertSame(nav.findFragment("6"), nav.getTopFragment());
        // With true the target itself is removed too, so popping to 6 leaves nothing to go back
        // to.
        nav.popTo("6", true);
        assertFalse(nav.canGoBack());
        // Lets the queued transactions run before tearDown releases the navigator.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static NavOptions tag(String tag) {
        return new NavOptions.NavOptionsBuilder().setTag(tag).build();
    }
}
