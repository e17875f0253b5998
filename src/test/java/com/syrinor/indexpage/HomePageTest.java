/*
 * Robolectric tests of the home tab: the channel pager with its search keywords, the collapsing
 * header, the top banner and its links, the time-of-day gate, and the channel feed with paging,
 * retry, error, exposure reports, scroll to top and the card more button. Each test starts and
 * resets the backend server and builds a plain AppCompatActivity, into which show() adds fragments
 * synchronously. Loads finish asynchronously, so waitFor alternates real sleeps with draining the
 * main looper until a condition holds. After each test AppInitializer.initialized is cleared, so
 * the next test runs initialization again.
 */
package com.syrinor.indexpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.syrinor.indexpage.index.IndexFragment;
import com.syrinor.indexpage.index.content.ContentBuildFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import app.nav.FragmentFactory;
import backend.BackendServer;
import init.AppInitializer;
import service.ServiceLocator;

/** The Home tab as the app builds it (the home tab factory), against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {
    /**
     * Host activity that show() adds fragments to; tests that need the real main activity build
     * their own instead.
     */
    private AppCompatActivity activity;

    @Before
    public void startBackend() throws Exception {
        BackendServer.get().start(0);
        BackendServer.get().reset();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void endProcess() {
        // The flag is static, so leaving it set would make the next test skip initialization.
        AppInitializer.initialized = false;
    }

    private <T extends Fragment> T show(T fragment) {
        // commitNow attaches the fragment before returning, so its view and fields can be used
        // straight away.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 1000 rounds of 10 ms, about ten seconds; the final assert fails the test if the
        // condition never becomes true.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private IndexFragment home() throws InterruptedException {
        FragmentFactory factory = (FragmentFactory) ServiceLocator.getInstance().getService(FragmentFactory.class.getName());
        IndexFragment home = show((IndexFragment) factory.createFragment(null));
        // The pager gets pages only after the channel list has loaded, so a count above zero means
        // the server's channels have arrived.
        waitFor(() -> home.pageAdapter.getCount() > 0);
        return home;
    }

    /**
     * The feed's RecyclerView sits inside the pull-to-refresh view and is reached through it.
     */
    private static RecyclerView list(ContentBuildFragment page) {
        return page.refreshView.getRefreshableView();
    }

    @Test
    public void homeShowsTheServerChannelsWithTheirSearchWords() throws Exception {
        IndexFragment home = home();
        assertEquals(4, home.pageAdapter.getCount());
        assertEquals("推荐", home.pageAdapter.getPageTitle(0).toString());
        // The third tab is drawn with an image title view rather than a text title view.
        assertTrue(home.navContainer.titleViews.get(2) instanceof com.syrinor.indexpage.index.ind.IndexTabImageTitleView);
        assertEquals("播客", home.pageAdapter.getPageTitle(3).toString());
        // Each channel brings its own search keyword, and selecting page 1 swaps the keyword at
        // once.
        assertEquals("三体", home.topSearchView.getKeyword().toString());
        home.viewPager.setCurrentItem(1);
        assertEquals("盗墓笔记", home.topSearchView.getKeyword().toString());
    }

    @Test
    public void headerFadesOutWhenCollapsedWithADarkStatusBar() throws Exception {
        IndexFragment home = home();
        com.google.android.material.appbar.AppBarLayout bar = home.getView().findViewById(R.id.app_bar_layout);
        // An offset equal to the negative total scroll range means fully collapsed; Math.max keeps
        // the offset at -1 or lower even if the range is 0, so the collapsed branch is still
        // taken.
        home.offsetListener.onOffsetChanged(bar, -Math.max(bar.getTotalScrollRange(), 1));
        assertEquals(0f, home.topContainer.getAlpha(), 0f);
        // The light-status-bar flag, which asks for dark status-bar icons, must be set while the
        // header is collapsed.
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        // Offset 0 means fully expanded, which brings the header back to full opacity.
        home.offsetListener.onOffsetChanged(bar, 0);
        assertEquals(1f, home.topContainer.getAlpha(), 0f);
    }

    @Test
    public void topBannerShowsEveryBannerType() throws Exception {
        IndexFragment home = home();
        RecyclerView banner = home.topContainer.findViewById(R.id.banner_rv);
        // Three items, one for each banner type the server returns; waitFor asserts the count.
        waitFor(() -> banner.getAdapter().getItemCount() == 3);
    }

    @Test
    public void dayWindowIsMeasuredInMillisecondsOfTheDay() {
        // The range is in milliseconds since the start of the day, so 86,400 ms ends 86.4 seconds
        // after it.
        app.banner.TimeWindowGate.getInstance().setRange(0, 86_400L);
        long timeInDay = System.currentTimeMillis() - app.ui.TimeUtils.getStartTime();
        // The expected state follows the real clock: at 60,000 ms into the day the gate is open,
        // and at noon it is closed.
        assertEquals(timeInDay < 86_400L ? app.banner.TimeWindowGate.StateFlag.STATE_OPEN : app.banner.TimeWindowGate.StateFlag.STATE_CLOSED,
                app.banner.TimeWindowGate.getInstance().getState());
        // Widening the range again keeps the narrow window from affecting other tests that use the
        // gate.
        app.banner.TimeWindowGate.getInstance().setRange(0, Long.MAX_VALUE);
    }

    @Test
    public void tappingABannerOpensThePageItsLinkNames() throws Exception {
        // enable_guide_show is stored as false before MainActivity is built.
        prefs.SharedPrefUtil.putBoolean("", "enable_guide_show", false, true);
        com.brirotra.lite.main.MainActivity main = Robolectric.buildActivity(com.brirotra.lite.main.MainActivity.class).setup().get();
        IndexFragment home = (IndexFragment) ((com.brirotra.lite.main.HomePageAdapter) main.viewPager.getAdapter()).getPage(0);
        waitFor(() -> home.topContainer != null && home.topContainer.findViewById(R.id.banner_rv) != null);
        RecyclerView banner = home.topContainer.findViewById(R.id.banner_rv);
        // Position 1 must be laid out before its item view can be clicked.
        waitFor(() -> banner.findViewHolderForAdapterPosition(1) != null);
        banner.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The click navigates by the banner's link, which is checked by the fragment type that
        // ends up on top.
        waitFor(() -> navigation.AppNavigator.getInstance().getTopFragment() instanceof com.lordaren.atool.task.Index.TaskIndexFragment);
    }

    @Test
    public void cardsShownInTheFeedAreReportedAsExposuresWhenItStops() throws Exception {
        // Module setup after agreement is needed before the feed reports; the event list is then
        // cleared so only this test's events are checked.
        modules.ModuleManager.initAfterAgreeProtocol(activity.getApplication());
        com.tencent.qqlive.module.videoreport.VideoReport.events.clear();
        ContentBuildFragment page = show((ContentBuildFragment) ContentBuildFragment.newInstance("recommend", 0, null));
        // Besides the seven cards in data, the list must have laid out children, since only cards
        // on screen count as shown.
        waitFor(() -> page.adapter.getData().size() == 7 && list(page).getChildCount() > 0);
        // Removing the fragment stops it, which is when the cards shown are reported as exposures.
        activity.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        waitFor(() -> com.tencent.qqlive.module.videoreport.VideoReport.events.toString().contains("\"NAME\":\"COMB_GROUP_3 1\""));
    }

    @Test
    public void channelFeedPagesThroughEveryCardTypeAndEnds() throws Exception {
        ContentBuildFragment page = show((ContentBuildFragment) ContentBuildFragment.newInstance("recommend", 0, null));
        waitFor(() -> page.adapter.getData().size() == 7);
        // Each loadMore fetches the next page: 7 cards, then 14, then 20, the last page holding 6.
        page.loadMore();
        waitFor(() -> page.adapter.getData().size() == 14);
        page.loadMore();
        waitFor(() -> page.adapter.getData().size() == 20);
        java.util.Set<Integer> types = new java.util.HashSet<>();
        for (item.BaseItem card : page.adapter.getData()) {
            types.add(card.getItemType());
        }
        // Twenty distinct item types in twenty cards means every card has its own type.
        assertEquals(20, types.size());
        assertTrue(!page.pagination.hasMore());
    }

    @Test
    public void retryReplacesTheListAndAnUnknownChannelShowsTheError() throws Exception {
        ContentBuildFragment page = show((ContentBuildFragment) ContentBuildFragment.newInstance("recommend", 0, null));
        waitFor(() -> page.adapter.getData().size() == 7);
        // A refreshing fetch shows the loading view synchronously, which is checked before any
        // waiting.
        page.fetchData(true);
        assertEquals(View.VISIBLE, page.tipView.loadingView.getVisibility());
        waitFor(() -> page.tipView.loadingView.getVisibility() == View.GONE);
        // The size is 7 rather than 14, so the refresh replaced the list instead of appending to
        // it.
        assertEquals(7, page.adapter.getData().size());

        ContentBuildFragment missing = show((ContentBuildFragment) ContentBuildFragment.newInstance("nosuch", 0, null));
        // A channel the server does not know ends in the error view with no cards.
        waitFor(() -> missing.tipView.errorView.getVisibility() == View.VISIBLE);
        assertTrue(missing.adapter.getData().isEmpty());
    }

    @Test
    public void selectingHomeAgainScrollsTheChannelBackToTheTop() throws Exception {
        prefs.SharedPrefUtil.putBoolean("", "enable_guide_show", false, true);
        com.brirotra.lite.main.MainActivity main = Robolectric.buildActivity(com.brirotra.lite.main.MainActivity.class).setup().get();
        IndexFragment home = (IndexFragment) ((com.brirotra.lite.main.HomePageAdapter) main.viewPager.getAdapter()).getPage(0);
        waitFor(() -> home.pageAdapter.getCount() > 0);
        ContentBuildFragment channel = (ContentBuildFragment) home.pageAdapter.getFragment(0);
        waitFor(() -> channel.adapter != null && channel.adapter.getData().size() == 7);
        RecyclerView list = list(channel);
        list.scrollToPosition(6);
        // Draining the looper applies the scroll, so the first visible position has moved off 0.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        androidx.recyclerview.widget.LinearLayoutManager layout = (androidx.recyclerview.widget.LinearLayoutManager) list.getLayoutManager();
        assertTrue(layout.findFirstVisibleItemPosition() > 0);
        // Clicking the already selected home tab is what asks the current channel to scroll back
        // to the top.
        main.bottomNav.onTabClicked(0);
        // Two seconds of looper time leave room for the scroll to finish.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(0, layout.findFirstVisibleItemPosition());
    }

    @Test
    public void cardMoreButtonReportsTheClick() throws Exception {
        ContentBuildFragment page = show((ContentBuildFragment) ContentBuildFragment.newInstance("recommend", 0, null));
        waitFor(() -> page.adapter.getData().size() == 7);
        RecyclerView list = list(page);
        // An exact 1080 by 20000 layout is tall enough to lay out all seven cards as children, so
        // the search below can reach every card's more button.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        View more = null;
        // Takes the first visible more container; cards that hide the button are skipped.
        for (int i = 0; i < list.getChildCount() && more == null; i++) {
            View candidate = list.getChildAt(i).findViewById(R.id.more_container);
            if (candidate != null && candidate.getVisibility() == View.VISIBLE) {
                more = candidate;
            }
        }
        assertNotNull(more);
        more.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The click is reported, and the toast text carries the report tag.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("ReportTag"));
    }
}
