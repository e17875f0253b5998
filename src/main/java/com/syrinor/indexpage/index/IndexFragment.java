/*
 * Hosts the index page: a collapsing app bar with a top search view and banner sits above a
 * ViewPager of per-nav fragments with a tab indicator. Once the view exists, it builds the
 * widgets, creates a presenter over a network source and refreshes, and the presenter's call to
 * showNavs fills the adapter and binds the indicator and search view to the pager. An app bar
 * offset listener fades the top container and switches the status bar style. A TimeWindowGate
 * listener, held from onCreate to onDestroy, refreshes the banner, and an EventBus listener, held
 * for the view's lifetime, refreshes the current page.
 */
package com.syrinor.indexpage.index;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import app.ui.DensityUtils;
import app.ui.StatusBarUtils;

import app.banner.TimeWindowGate;
import app.banner.TopBannerView;

import com.google.android.material.appbar.AppBarLayout;
import com.norravan.mod.widget.indicator.base.KwIndicator;
import com.syrinor.indexpage.R;
import com.syrinor.indexpage.index.ind.IndexNavIndicatorSimpleContainer;
import com.syrinor.indexpage.index.search.IndexKeywordProvider;
import com.syrinor.indexpage.index.search.IndexTopSearchView;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.ReportAndroidXFragment;

import home.cards.CardTypeRegistry;
import home.cards.CardViewCallback;
import home.cards.RefreshListener;

import event.EventBus;

import app.home.feed.HomeItem;

import report.ReportContext;

import java.util.List;

public class IndexFragment extends ReportAndroidXFragment implements IndexContract.View2 {

    public IndexContract.Presenter presenter;
    public IndexPageAdapter pageAdapter;
    public KwIndicator indicator;
    public ReportContext pageInfo;
    public ViewPager viewPager;
    public IndexNavIndicatorSimpleContainer navContainer;
    public IndexTopSearchView topSearchView;

    public FrameLayout topContainer;
    public TopBannerView topHelper;
    public AppBarLayout appBarLayout;

    /**
     * Stores pageInfo, which onViewCreated later hands to NetworkDataSource for parsing.
     */
    public static IndexFragment newInstance(ReportContext pageInfo){
        IndexFragment f=new IndexFragment();
        f.pageInfo=pageInfo;
        return f;
    }

    @Override
    public void showNavs(List<HomeItem> data) {
        // pageAdapter is only set in initViews, so a result arriving before the view exists is
        // dropped; after each replacement the indicator and search view are bound to the pager
        // again.
        if (pageAdapter != null) {
            pageAdapter.replaceItems(data);
            indicator.setContainer(navContainer);
            indicator.bindViewPager(viewPager);
            topSearchView.bindViewPager(viewPager);
        }
    }


    /**
     * Only a changed position of 0 triggers a refresh, and it refreshes the fragment at the
     * pager's current item, not necessarily the one at index 0.
     */
    public final CardViewCallback pageChangeListener =  new CardViewCallback() {

        @Override
        public void onPositionSelected(int position) {

        }

        @Override
        public void onPositionChanged(int position) {
            if (position == 0) {
                if (pageAdapter != null && viewPager != null) {
                    Fragment fragment = pageAdapter.getFragment(viewPager.getCurrentItem());
                    // Fragments that don't implement RefreshListener are skipped.
                    if (fragment instanceof RefreshListener) {
                        ((RefreshListener) fragment).onRefresh();
                    }
                }
            }
        }
    };


    /**
     * Remembers the last app bar state so the expanded and collapsed actions run only when
     * entering those states, while every intermediate offset reports its progress.
     */
    public AppBarLayout.OnOffsetChangedListener offsetListener = new AppBarLayout.OnOffsetChangedListener() {

        public static final int STATE_EXPANDED = 0;
        public static final int STATE_COLLAPSED = 1;
        public static final int STATE_INTERMEDIATE = -1;
        public int lastState = STATE_EXPANDED;

        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

            // AppBarLayout reports 0 when fully expanded and a negative offset as it collapses, so
            // the absolute value is compared with the scroll range.
            if (verticalOffset == 0) {
                if (lastState != STATE_EXPANDED) {
                    onStateChange(appBarLayout, STATE_EXPANDED, 0);
                }
                lastState = STATE_EXPANDED;
            } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {

                if (lastState != STATE_COLLAPSED) {
                    onStateChange(appBarLayout, STATE_COLLAPSED, 1);
                }
                lastState = STATE_COLLAPSED;
            } else {

                float scrollRange = (float) appBarLayout.getTotalScrollRange();
                // Fraction is the collapsed distance over the total range, for example offset -45
                // with range 180 gives 0.25.
                float fraction = scrollRange != 0 ? Math.abs(verticalOffset) / scrollRange : 0;
                onStateChange(appBarLayout, STATE_INTERMEDIATE, fraction);
                lastState = STATE_INTERMEDIATE;
            }
        }

        // Does nothing until initViews has set topContainer.
        public final void onStateChange(AppBarLayout appBarLayout, int state, float progress) {
            if (topContainer == null) {
                return;
            }
            if (state == STATE_COLLAPSED) {
                // Collapsed hides the top container completely and sets a dark status bar.
                topContainer.setAlpha(0);
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    StatusBarUtils.setDarkStatusBar(activity);
                }
            } else if (state == STATE_EXPANDED) {
                topContainer.setAlpha(1);
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    // In the expanded state, an open TimeWindowGate picks the dark status bar and
                    // any other state picks the light one.
                    if (TimeWindowGate.getInstance().getState() == TimeWindowGate.StateFlag.STATE_OPEN) {
                        StatusBarUtils.setDarkStatusBar(activity);
                    } else {
                        StatusBarUtils.setLightStatusBar(activity);
                    }
                }
            } else {
                // Fades linearly with progress, so 0.25 gives alpha 0.75.
                topContainer.setAlpha(1 - progress);
            }
        }
    };

    /**
     * Keeps the top banner in step with TimeWindowGate changes; it is skipped until initViews
     * creates topHelper.
     */
    public TimeWindowGate.StateListener refreshListener =  new TimeWindowGate.StateListener() {
        @Override
        public void onStateChanged() {
            if (topHelper != null) {
                topHelper.refresh();
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the removal in onDestroy, so the gate stops calling this fragment once it is
        // destroyed.
        TimeWindowGate.getInstance().addListener(refreshListener);
    }

    @Override
    public void onDestroy() {
        TimeWindowGate.getInstance().removeListener(refreshListener);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 移除首页页面数据变化的监听
        EventBus.getInstance().unregister(CardTypeRegistry.listenerClassProvider, pageChangeListener);
    }




    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the container argument is not used and the root gets no
        // parent layout params.
        View view = View.inflate(getContext(), R.layout.syrinor_index_feed_layout, null);
        // Reports the new view to the video-report collector for this fragment.
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this,view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 初始化view
        initViews(view);
        // 创建presenter，获取网络数据，刷新页面
        presenter = new IndexPresenter(new NetworkDataSource(pageInfo), this);
        // Starts the network load; the result comes back through showNavs.
        presenter.refresh();
        // 监听首页页面数据变化
        EventBus.getInstance().register(CardTypeRegistry.listenerClassProvider, pageChangeListener);
    }

    /**
     * Must run before the presenter refreshes, because showNavs uses the adapter, indicator, nav
     * container and search view set here.
     */
    public final void initViews(@NonNull View view) {
        appBarLayout = view.findViewById(R.id.app_bar_layout);
        appBarLayout.addOnOffsetChangedListener(offsetListener);
        View toolbar = view.findViewById(R.id.toolbar_layout);
        adjustToolbarHeight(toolbar);
        viewPager = view.findViewById(R.id.index_vp);
        // Starts empty; items arrive later through replaceItems, called from showNavs.
        pageAdapter = new IndexPageAdapter(getChildFragmentManager(), null);
        viewPager.setAdapter(pageAdapter);
        // Keeps up to 3 pages on each side of the current page alive instead of destroying them.
        viewPager.setOffscreenPageLimit(3);


        indicator = view.findViewById(R.id.indicator);
        // The nav container reads titles from the same adapter; the indicator only receives it
        // when showNavs runs.
        navContainer = new  IndexNavIndicatorSimpleContainer(view.getContext(), pageAdapter);
        navContainer.setTextSize(16);
        navContainer.setRightFade(1);
        navContainer.setTabMode(2);
        navContainer.setAdjustMode(false);

        topSearchView = view.findViewById(R.id.index_top_search_view);
        // Search keywords are drawn from the same adapter, so they follow the current nav items.
        topSearchView.setKeyWordProvider(new IndexKeywordProvider(pageAdapter));

        topContainer = view.findViewById(R.id.top_container);
        topHelper = new TopBannerView();
        // The banner helper is attached once to the top container, which the offset listener
        // fades.
        topHelper.attachTo(topContainer);
    }

    public final void adjustToolbarHeight(View toolbarView) {
        if (toolbarView == null) {
            return;
        }
        // Height is the status bar height plus dpToPx(90), for example a 72px status bar with
        // dpToPx(90) returning 270 gives 342px.
        int height = DensityUtils.getStatusBarHeight(toolbarView.getContext()) + DensityUtils.dpToPx(90);
        ViewGroup.LayoutParams lp = toolbarView.getLayoutParams();
        // A view without layout params gets new match-parent params; otherwise only the existing
        // height is changed.
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            lp.height = height;
        }
        toolbarView.setLayoutParams(lp);
    }
}
