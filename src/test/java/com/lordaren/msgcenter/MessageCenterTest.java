/*
 * Drives the message centre end to end under Robolectric against a local backend server. setUp
 * starts and resets the server, wires up the application context, network watcher and image
 * loader, and points the navigator at a FrameLayout in a fresh activity. openSystemTab routes the
 * list link through SchemeRouter, idles the main looper so the fragment transaction runs, and digs
 * the first tab's RecyclerView out of the pager. Loading finishes asynchronously, so the tests
 * poll with await. They share the counts array, which the EventBus-registered ProgressListener
 * fills and tearDown unregisters along with releasing the navigator.
 */
package com.lordaren.msgcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.lordaren.msgcenter.databinding.YuanxiMsgItemLayoutBindingImpl;
import com.lordaren.msgcenter.message.MessageTabListFragment;
import com.lordaren.msgcenter.message.content.MsgAdapter;
import com.lordaren.msgcenter.message.content.MsgContentFragment;
import com.norravan.mod.widget.KwTipView;
import com.norravan.mod.receiver.network.NetworkStateUtil;
import com.norravan.mod.widget.pulltorefresh.PullToRefreshRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.function.BooleanSupplier;

import app.callback.ProgressListener;
import app.support.AppHolder;
import backend.BackendServer;
import event.EventBus;
import imageimpl.ImageLoaderImpl;
import model.MessageInfo;
import model.TextInfo;
import msgmodel.MessageItem;
import navigation.AppNavigator;
import navigation.FragmentContainer;
import navigation.NavigationListener;
import scheme.SchemeRouter;

/** /msg/list opens the message centre: unread page, then the read ones after a division; leaving the tab marks the seen ones read. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageCenterTest {
    FragmentActivity activity;
    MessageTabListFragment centre;
    Fragment systemTab;
    /**
     * Both slots start at -1 so a poll can tell "no event yet" from a real count of zero; slot 0
     * takes the system count and slot 1 the official one.
     */
    final long[] counts = {-1, -1};
    /**
     * Copies each event's two counts into counts, so later events overwrite earlier ones.
     */
    final ProgressListener listener = (system, official) -> {
        counts[0] = system;
        counts[1] = official;
    };

    /**
     * Alternates draining the main looper with 10 ms sleeps until done holds, giving up silently
     * after 300 rounds; callers assert afterwards, so a timeout shows up as a failed assertion
     * rather than an exception.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @After
    public void tearDown() {
        // Unregistering an unregistered listener happens here for the offline test too, which
        // never registers it.
        EventBus.getInstance().unregister(ProgressListener.classGetter, listener);
        // The navigator is a process-wide singleton, so it is released after each test before
        // setUp initialises it again with the next activity.
        AppNavigator.getInstance().release();
    }

    @Before
    public void setUp() throws Exception {
        BackendServer.get().start(0);
        // Reset after start so messages marked read by one test do not change the unread counts
        // another test expects.
        BackendServer.get().reset();
        AppHolder.appContext = RuntimeEnvironment.getApplication();
        NetworkStateUtil.register(AppHolder.appContext);
        ImageLoaderImpl.getInstance().init(AppHolder.appContext);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        // The generated id is captured by getContainerId below, so the navigator places fragments
        // into this container.
        int id = View.generateViewId();
        container.setId(id);
        activity.setContentView(container);
        // A null root fragment and empty navigation callbacks are enough here: the tests only need
        // the navigator to show fragments in the container and report the top one.
        AppNavigator.getInstance().init(activity, new FragmentContainer() {
            public Fragment getRootFragment() {
                return null;
            }

            public int getContainerId() {
                return id;
            }
        }, new NavigationListener() {
            public void onMainVisibilityChanged(boolean visible) {
            }

            public void onFragmentShown(Fragment fragment) {
            }

            public void onFragmentHidden(Fragment fragment) {
            }

            public void onFullScreenChanged(boolean fullscreen) {
            }
        });
    }

    RecyclerView openSystemTab() {
        SchemeRouter.createRequest("tmpodcast://open/msg/list").start();
        // Idling runs the pending fragment transaction, so the centre is the top fragment when it
        // is read on the next line.
        shadowOf(Looper.getMainLooper()).idle();
        centre = (MessageTabListFragment) AppNavigator.getInstance().getTopFragment();
        // ViewPager2's FragmentStateAdapter tags each page fragment "f" plus its item id, which
        // defaults to the position, so "f0" is the first (system) tab.
        systemTab = centre.getChildFragmentManager().findFragmentByTag("f0");
        return ((PullToRefreshRecyclerView) systemTab.getView().findViewById(R.id.refresh_rv)).getRefreshableView();
    }

    @Test
    public void messageCentreListsPagesAndLeavingATabMarksItsMessagesRead() throws Exception {
        // Registered before the centre opens so the count events it triggers are not missed.
        EventBus.getInstance().register(ProgressListener.classGetter, listener);

        RecyclerView list = openSystemTab();
        // system tab: 4 unread; scrolling to the end loads the next page: a division and the 2 read ones
        await(() -> list.getAdapter() instanceof MsgAdapter && ((MsgAdapter) list.getAdapter()).getData().size() == 4);
        YuanxiMsgItemLayoutBindingImpl row = DataBindingUtil.getBinding(list.getLayoutManager().findViewByPosition(0));
        assertEquals("专辑《夜读》已下架", row.mboundView4.getText().toString());
        assertEquals(View.VISIBLE, row.mboundView5.getVisibility());
        // Only positions 0 to 3 exist, so this brings the last row into view; the next wait
        // expects 4 unread + 1 division + 2 read = 7 items.
        list.scrollToPosition(4);
        await(() -> ((MsgAdapter) list.getAdapter()).getData().size() == 7);
        List<MessageItem> data = ((MsgAdapter) list.getAdapter()).getData();
        assertEquals(7, data.size());
        // Read status 1 is the unread first row and 0 the read last row; index 4 is the division,
        // a TextInfo rather than a MessageInfo.
        assertEquals(1, (int) ((MessageInfo) data.get(0)).getReadStatus());
        assertTrue(data.get(4) instanceof TextInfo);
        assertEquals(0, (int) ((MessageInfo) data.get(6)).getReadStatus());

        ((ViewPager2) centre.getView().findViewById(R.id.view_pager2)).setCurrentItem(1, false);
        // Leaving the system tab lowers its count from 4; the >= 0 part skips the initial -1, so
        // the wait ends on the first count below 4, expected to be 0 system with 2 official still
        // unread.
        await(() -> counts[0] >= 0 && counts[0] < 4);
        assertEquals(0, counts[0]);
        assertEquals(2, counts[1]);
    }

    @Test
    public void offlineShowsTheRetryTipAndRetryLoadsTheList() throws Exception {
        // The check time is set to now together with the flag, so the offline state counts as
        // freshly checked when the tab loads.
        NetworkStateUtil.connected = false;
        NetworkStateUtil.lastCheckTime = System.currentTimeMillis();
        RecyclerView list = openSystemTab();
        KwTipView tip = ((MsgContentFragment) systemTab).getBinding().tipView;
        assertEquals(View.VISIBLE, tip.getVisibility());
        // Nothing is loaded while offline, so the adapter is empty behind the tip.
        assertEquals(0, list.getAdapter().getItemCount());

        NetworkStateUtil.connected = true;
        // The third child of the tip's root view is clicked as the retry control, now that the
        // network flag says connected.
        tip.tipRootView.getChildAt(2).performClick();
        await(() -> ((MsgAdapter) list.getAdapter()).getData().size() == 4);
        assertEquals(4, ((MsgAdapter) list.getAdapter()).getData().size());
        // The tip hides once the retried load has filled the four unread rows.
        assertEquals(View.GONE, tip.getVisibility());
    }
}
