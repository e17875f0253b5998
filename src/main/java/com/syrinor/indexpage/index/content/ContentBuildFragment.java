/*
 * A home tab page that builds its pull-to-refresh list in code, loads card modules page by page
 * and reports item exposures. onCreateView creates the views, adapter and exposure tracker once,
 * then starts a refreshing fetch. fetchData asks pagination for the next URL, parses the response
 * with CardParser and hands the list to applyData, which replaces the data on refresh and appends
 * it on load-more. The adapter's load-more callback drives loadMore, and a tip view shows the
 * outcome of refreshing fetches. ScrollPageListener broadcasts scroll-threshold crossings, and
 * onStop flushes pending exposure reports.
 */
package com.syrinor.indexpage.index.content;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norravan.mod.widget.KwRecyclerLinearLayoutManager;
import com.norravan.mod.widget.pulltorefresh.PullToRefreshRecyclerView;
import com.syrinor.indexpage.R;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.ReportAndroidXFragment;

import app.ui.AppBootstrap;
import app.ui.DensityUtils;

import network.HttpClient;
import network.HttpClient2;

import http.HttpRequest;
import net.jalvovia.HttpResponse;

import parser.CardParser;

import app.card.BaseEntity;
import app.card.CardList;

import app.index.ProductApi;

import home.cards.CardTypeRegistry;
import home.cards.CardViewCallback;
import home.cards.RefreshListener;

import exposure.RecyclerExposureReporter;

import paging.PagedRequest;

import report.ReportContext;

import item.BaseItem;

import event.EventBus;

import loadmore.BaseLoadMoreView;

/**
 * description: 首页内容布局
 */

public class ContentBuildFragment extends ReportAndroidXFragment implements RefreshListener {
    public PullToRefreshRecyclerView refreshView;
    public ContentTipView tipView;
    public ContentBuildAdapter adapter;
    public RecyclerExposureReporter exposureTracker;
    public FrameLayout container;

    /**
     * newInstance sets these directly, and pagination.buildUrl reads them each time it builds a
     * URL. config is also passed to the adapter and the exposure tracker.
     */
    public int tabPosition;
    public String tabId;

    public ReportContext config;

    public static Fragment newInstance(String tabId,
                                       int tabPosition, ReportContext config) {
        ContentBuildFragment fragment = new ContentBuildFragment();
        fragment.tabPosition = tabPosition;
        fragment.tabId = tabId;
        fragment.config = config;
        return fragment;
    }

    /**
     * Called from the adapter's load-more request. When pagination has no more pages, it marks the
     * end so the footer stops asking.
     */
    public final void loadMore() {
        if (pagination.hasMore()) {
            fetchData(false);
        } else {
            adapter.loadMoreEnd();
        }
    }

    /**
     * pulled is true for a refresh: the list then replaces both the adapter data and the exposure
     * tracker's items. Otherwise it is appended and the load-more footer is released for the next
     * page.
     */
    public final void applyData(boolean pulled, CardList<BaseItem> list) {
        if (adapter != null) {
            if (pulled) {
                adapter.setNewData(list);
                exposureTracker.setItems((List<BaseEntity>) (List<?>) list);
            } else {
                adapter.addData(list);
                adapter.loadMoreComplete();
            }
        }
    }

    /**
     * buildUrl reads tabId and tabPosition when a URL is built, not when this field is
     * initialized. That is why it sees the values newInstance sets after construction.
     */
    public PagedRequest pagination = new PagedRequest(1, 7) {

        @Override
        public String buildUrl(int page, int pageSize) {
            return ProductApi.buildModulesUrl(tabId, tabPosition, page, pageSize);
        }
    };

    public final void fetchData(boolean refresh) {
        // A refreshing fetch first puts the tip view in state 0. The result then sets state 1 on a
        // failed request, 2 on a null or empty list and -1 on any other list. Load-more fetches
        // never touch the tip view.
        if (refresh) {
            tipView.setState(0);
        }
        HttpRequest request = HttpRequest.create(pagination.nextUrl());
        HttpClient2.getInstance().getClient().enqueue(request, new HttpClient.FetchCallback() {
            @Override
            public void onFetch(@NonNull HttpResponse response) {
                if (response.isSuccess()) {
                    CardList<BaseItem> list = CardParser.parse(response.getBodyText());
                    if (refresh && tipView != null) {
                        if (list == null || list.size() == 0) {
                            tipView.setState(2);
                        } else {
                            tipView.setState(-1);
                        }
                    }
                    if (list != null) {
                        // Pagination is told how many items arrived before they are applied, and
                        // only when a list was parsed.
                        pagination.onPageLoaded(list.size());
                        applyData(refresh, list);
                    } else {
                        // A successful response that parses to null ends load-more.
                        if (adapter != null) {
                            adapter.loadMoreEnd();
                        }
                    }
                } else {
                    // On failure the footer is released with loadMoreComplete rather than ended,
                    // so load-more can be requested again.
                    if (adapter != null) {
                        adapter.loadMoreComplete();
                    }
                    if (refresh && tipView != null) {
                        tipView.setState(1);
                    }
                }
            }
        });

    }

    @Override
    public void onRefresh() {
        // Only scrolls the list smoothly back to the top; nothing is fetched here.
        if (refreshView == null) {
            return;
        }
        RecyclerView recyclerView = refreshView.getRefreshableView();
        if (recyclerView == null) return;
        recyclerView.smoothScrollToPosition(0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The container is kept across view recreation, so the views, adapter and first fetch are
        // created once per fragment instance. Later calls return the same container.
        if (this.container == null) {
            this.container = new FrameLayout(inflater.getContext());
            // -1 is ViewGroup.LayoutParams.MATCH_PARENT, used for both dimensions.
            this.container.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
            refreshView = new PullToRefreshRecyclerView(inflater.getContext());
            refreshView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
            tipView = new ContentTipView(inflater.getContext(), refreshView);
            tipView.setOnReloadBtnClickListener(new ContentTipView.OnReloadClickListener() {
                @Override
                public void onReloadClick() {
                    fetchData(true);
                }
            });
            this.container.addView(refreshView);
            // Because it is added after refreshView, the tip view is drawn above the list inside
            // the FrameLayout.
            this.container.addView(tipView);
            RecyclerView rv = refreshView.getRefreshableView();
            // Spaces the cards 19 dp apart, with edge spacing on so the first and last cards also
            // get half spacing on their outer side.
            rv.addItemDecoration(new VerticalDecoration(19, true));
            rv.setHasFixedSize(true);
            RecyclerView.LayoutManager layoutManager = new KwRecyclerLinearLayoutManager(getContext());
            rv.setLayoutManager(layoutManager);
            rv.addOnScrollListener(new ScrollPageListener());
            adapter = new ContentBuildAdapter(null, config);
            adapter.setLoadMoreView(new LoadMoreView());
            adapter.bindToRecyclerView(rv);
            // Cards seen while scrolling are reported (as exposures) when the page stops.
            exposureTracker = new RecyclerExposureReporter(rv, (List<BaseEntity>) (List<?>) adapter.getData(), config);
            adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    loadMore();
                }
            }, rv);
            refreshView.setMode(4);
            // Started last, after the adapter and exposure tracker exist, because the response
            // callback uses both.
            fetchData(true);

        }
        // Runs on every onCreateView call, including calls that reuse the cached container.
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, this.container);
        return this.container;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Sends the exposure data gathered so far each time the fragment stops.
        if (exposureTracker != null) {
            exposureTracker.flushBatches();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Gives each item half the spacing above and half below, so neighbouring items end up one full
     * spacing apart.
     */
    public static class VerticalDecoration extends RecyclerView.ItemDecoration {

        public int halfSpacing;
        public boolean useEdgeSpacing;

        public VerticalDecoration(float space, boolean useEdgeSpacing) {
            // The halving uses integer division: if dpToPx returns 57, halfSpacing is 28 and two
            // cards sit 56 px apart.
            this.halfSpacing = DensityUtils.dpToPx(space) / 2;
            this.useEdgeSpacing = useEdgeSpacing;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // Without edge spacing, the first item gets no top offset and the last no bottom
            // offset. The position 0 check comes first, so a lone item keeps its bottom half.
            if (!useEdgeSpacing) {
                int position = parent.getChildAdapterPosition(view);
                if (position == 0) {
                    outRect.top = 0;
                    outRect.bottom = halfSpacing;
                    return;
                }
                if (parent.getAdapter() != null && position == parent.getAdapter().getItemCount() - 1) {
                    outRect.top = halfSpacing;
                    outRect.bottom = 0;
                    return;
                }
            }
            outRect.top = outRect.bottom = halfSpacing;
        }
    }

    // RecyclerView 向上滑动到指定距离时、滑动至距离阈值以下时发布对应信号
    public static class ScrollPageListener extends RecyclerView.OnScrollListener {

        /**
         * Running sum of vertical scroll deltas since the listener was added; positive dy moves
         * the content toward later items.
         */
        public int scrollDistance;
        /**
         * The two flags make each side of the threshold notify only once per crossing. Both start
         * false, so the first scroll event always notifies.
         */
        public boolean reachedThreshold = false;
        public boolean belowThreshold = false;

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            scrollDistance += dy;
            // For example, if scrollThreshold were 300, scrolling to 320 notifies once and further
            // upward scrolling stays silent. Dropping back to 280 notifies again, and reaching 300
            // once more notifies again.
            if (scrollDistance >= AppBootstrap.scrollThreshold) {
                belowThreshold = false;
                // 已经达到阈值后不再重复发送信号
                if (!reachedThreshold) {
                    reachedThreshold = true;
                } else return;
            } else {
                reachedThreshold = false;
                if (!belowThreshold) belowThreshold = true;
                else return;
            }
            // Each observer registered under CardTypeRegistry.listenerClassProvider gets
            // onScrollDistanceChanged with the running distance.
            EventBus.getInstance().notifyObservers(
                    CardTypeRegistry.listenerClassProvider,
                    new EventBus.ObjectTask<CardViewCallback>() {
                        @Override
                        public void call() {
                            ob.onScrollDistanceChanged(scrollDistance);
                        }
                    }
            );
        }
    }

    /**
     * Supplies the layout and the child view ids that the adapter's load-more footer uses for its
     * loading, failed and ended states.
     */
    public static class LoadMoreView extends BaseLoadMoreView {
        @Override
        public int getLayoutId() {
            return R.layout.syrinor_index_layout_base_quick_load_more;
        }

        @Override
        public int getLoadingViewId() {
            return R.id.load_more_loading_view;
        }

        @Override
        public int getLoadFailViewId() {
            return R.id.load_more_load_fail_view;
        }

        @Override
        public int getLoadEndViewId() {
            return R.id.load_more_load_end_view;
        }
    }
}
