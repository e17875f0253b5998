/*
 * Abstract base fragment that shows a paged list fetched over the network, with loading, empty and
 * error tip views placed over a pull-to-refresh RecyclerView. onCreateView inflates the layout and
 * wires in the adapter from createAdapter. onViewCreated builds the page-1 PageLoader from
 * createPageData, and the first request then runs either right there or later from lazyLoadData,
 * depending on shouldLoadFirstPage. Each request goes through DataLoader with one of three inner
 * callbacks, each parsing the response with createParser: FirstPageCallback replaces the list,
 * LoadMoreCallback appends to it and RefreshCallback prepends to it. The shared pageData keeps the
 * URL, params, cursor and loaded count between calls, so it has to be set before any load runs.
 */
package com.mironor.album.detail.program;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norravan.mod.bean.ChapterBean;
import com.norravan.mod.fragment.LazyLoadFragment;
import com.norravan.mod.widget.KwRecyclerLinearLayoutManager;
import com.norravan.mod.widget.KwTipView;
import com.norravan.mod.widget.loading.CommonLoadingView;
import com.norravan.mod.widget.pulltorefresh.PullToRefreshBase;
import com.norravan.mod.widget.pulltorefresh.PullToRefreshRecyclerView;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.mironor.album.R;

import event.EventBus;

import java.util.List;

import listdata.DataView;
import listdata.ListResult;
import dataparser.DataParser;
import loader.DataLoader;
import loader.LoadCallback;
import loader.PageLoader;
import observer.RetryObserver;
import report.ReportContext;
import state.StateHelper;

/**
 * Fragment for page content based on sticky header
 *
 */
public abstract class DetailPageContentFragment<T extends ListResult> extends LazyLoadFragment implements DataView {

    public ReportContext presenter;
    public BaseQuickAdapter adapter;
    public RecyclerView recyclerView;
    public PullToRefreshRecyclerView refreshView;
    public KwTipView tipView;
    public CommonLoadingView loadingView;
    public View contentView;
    /**
     * Created anew on each showErrorState call and hidden in onDestroyView; it stays null until an
     * error has been shown.
     */
    public StateHelper stateHelper;
    /**
     * Paging state shared by every load path and all three callbacks; it is null until
     * onViewCreated and is replaced by loadWithData. The first-page and load-more paths fall back
     * to error or fail UI when it is null.
     */
    public PageLoader pageData;
    public static final String PSRC_KEY = "key_psrc";
    public static final String PSRC_INFO_KEY = "KEY_PSRC_INFO";


    /**
     * The top button of the tip view retries through reload, which also notifies retry observers;
     * the bottom button does nothing.
     */
    public KwTipView.OnButtonClickListener tipClickListener = new KwTipView.OnButtonClickListener() {
        @Override
        public void onTopButtonClick(View v) {
            reload();
        }

        @Override
        public void onBottomButtonClick(View v) {

        }
    };



    /**
     * Load-more footer for BaseQuickAdapter that points to this module's layout and to the three
     * view ids inside it for the loading, failed and ended states; it is set on the adapter in
     * onCreateView.
     */
    public static class LoadMoreView extends com.chad.library.adapter.base.loadmore.LoadMoreView {

        @Override
        public int getLayoutId() {
            return R.layout.layout_base_quick_load_more;
        }

        @Override
        public int getLoadEndViewId() {
            return R.id.load_more_load_end_view;
        }

        @Override
        public int getLoadFailViewId() {
            return R.id.load_more_load_fail_view;
        }

        @Override
        public int getLoadingViewId() {
            return R.id.load_more_loading_view;
        }
    }


    /**
     * Whether the first page is loaded lazily in lazyLoadData instead of right after the view is created
     *
     * @return default is true
     */
    public boolean shouldLoadFirstPage() {
        // Returning false makes onViewCreated start the first load at once; true leaves it to
        // lazyLoadData.
        return true;
    }

    /**
     * Initial created layout
     *
     * @param inflater
     * @param contentFrame for sticky header
     */
    public void onInitLayout(LayoutInflater inflater, FrameLayout contentFrame) {

    }

    /**
     * Preprocessing first page data
     * @param result
     */
    public void onFirstPageSuccess(T result) {
        // Subclasses can override this hook and the two below to preprocess a page; calling super
        // keeps the default list update.
        handleFirstPage(result);
    }

    public void onLoadMoreSuccess(T result) {
        appendPage(result);
    }

    public void onRefreshSuccess(T result) {
        prependPage(result);
    }



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is passed to onInitLayout before any field is set, so a subclass can
        // add a sticky header into content_sticky_root but cannot use this class's view fields
        // yet.
        View contentView = inflater.inflate(R.layout.fragment_detail_page_content, container, false);
        onInitLayout(inflater, (FrameLayout) contentView.findViewById(R.id.content_sticky_root));

        loadingView = contentView.findViewById(R.id.content_loading_view);

        tipView = contentView.findViewById(R.id.content_tip_view);
        tipView.setOnButtonClickListener(tipClickListener);

        this.contentView = contentView.findViewById(R.id.content_view);

        refreshView = contentView.findViewById(R.id.content_recycler_view);

        // The RecyclerView lives inside the pull-to-refresh wrapper; setHasFixedSize assumes that
        // item changes do not change the list's own size.
        recyclerView = refreshView.getRefreshableView();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new KwRecyclerLinearLayoutManager(getContext()));

        // The load-more view is set before binding so the footer uses this module's layout, and
        // the listener calls loadMoreData when the adapter asks for more rows.
        adapter = createAdapter();
        adapter.setLoadMoreView(new LoadMoreView());
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMoreData();
            }
        }, recyclerView);

        refreshView.setOnRefreshListener(new RefreshListener());
        // Mode 4 is the starting mode; setRefreshEnabled switches between 1 and 4, and prependPage
        // returns to 4 once no previous page remains.
        refreshView.setMode(4);

        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, contentView);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        // Removes the error overlay added by showErrorState before the view is torn down;
        // stateHelper stays null if no error was ever shown.
        if (stateHelper != null) {
            stateHelper.hide(getView());
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Every view creation resets paging to page 1, which replaces any pageData set earlier
        // through loadWithData.
        pageData = createPageData(1);

        if (!shouldLoadFirstPage()) {
            loadData(false);
        }
    }

    /**
     * Load the first page data with specified data
     * @param pageData
     */
    public void loadWithData(PageLoader pageData) {
        // Replaces the shared paging state before the request, so later load-more and refresh
        // calls use this loader's URL and cursor; unlike loadData, it sends no retry event and has
        // no null check.
        this.pageData = pageData;
        new DataLoader<T>().load(this.pageData.getUrl(), this.pageData.getParams(), new FirstPageCallback());
    }

    /**
     * Load first page data with specified page data
     * @param pageNum
     */
    public void loadPage(int pageNum) {
        loadWithData(createPageData(pageNum));
    }

    /**
     * Reload page data
     */
    public void reloadFirstPage() {
        loadWithData(createPageData(1));
    }

    public void setListData(List dataList) {
        if (adapter != null) {
            adapter.setNewData(dataList);
        }
    }


    @Override
    public void onDataLoaded(List dataList) {

    }

    @Override
    public void lazyLoadData() {
        if (shouldLoadFirstPage()) {
            loadData(false);
        }
    }

    public void loadData(boolean refresh) {
        // refresh is true only when called through reload, that is, a user retry from a tip
        // button; observers hear about it before the request starts.
        if (refresh) {
            // notify observers that a retry was requested
            EventBus.getInstance().notifyObservers(RetryObserver.EVENT_ID, new EventBus.ObjectTask<RetryObserver>() {
                @Override
                public void call() {
                    ob.onRetry();
                }
            });
        }
        // With no paging state there is nothing to request, so the network-error tip with its
        // retry button is shown instead.
        if (pageData == null) {
            showNetErrorState();
            return;
        }
        DataLoader<T> loader = new DataLoader<>();
        loader.load(pageData.getUrl(), pageData.getParams(), new FirstPageCallback());
    }

    public final void reload() {
        loadData(true);
    }

    public void showErrorState(int error) {
        // A new StateHelper is made on each call and shown over the root view before the specific
        // tip is chosen.
        stateHelper = new StateHelper();
        stateHelper.show(getView(), tipView);
        // Codes 6 and 4 both show the empty tip, 1 shows the no-wifi tip, and any other code, for
        // example 3, shows the network-error tip.
        switch (error) {
            case 6://Empty content
                showEmptyState();
                break;
            case 4:
                showEmptyState();
                break;
            case 1:
                showNoWifiState();
                break;
            default:
                showNetErrorState();
                break;
        }
    }

    public void showEmptyState() {
        // Unlike the other state methods, this one does nothing when the views have not been
        // created yet.
        if (tipView != null && loadingView != null && contentView != null) {
            tipView.showTip(KwTipView.TipType.NO_CONTENT, 0, 0, 0);
            tipView.setTopTextTipColor(R.color.black40);
            loadingView.setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);
        }
    }

    /**
     * The redo button calls reload, and the click is wrapped in the collector's before and after
     * calls so it gets reported.
     */
    public final void showNetErrorState() {
        tipView.showTip(KwTipView.TipType.NO_CONNECT, 0, R.string.album_net_error, R.string.redo);
        tipView.setJumpButtonClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                reload();
                EventCollector.getInstance().onViewClicked(v);
            }
        });
        tipView.setTopTextTipColor(R.color.black40);
        loadingView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
    }

    public final void showNoWifiState() {
        // Same layout as the network-error tip but with the no-wifi type and no message text; redo
        // also calls reload.
        tipView.showTip(KwTipView.TipType.NO_WIFI, 0, 0, R.string.redo);

        tipView.setJumpButtonClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                reload();
                EventCollector.getInstance().onViewClicked(v);
            }
        });
        loadingView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        tipView.setTopTextTipColor(R.color.black40);
    }

    /**
     * contentView stays visible while the refresh list and the tip are hidden, so only the loading
     * view shows; handleFirstPage makes the list visible again on success.
     */
    public final void showLoadingState() {
        loadingView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.VISIBLE);
        refreshView.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);
    }

    public final void hideLoadingView() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Called by the adapter's load-more listener. With null paging state the footer is marked
     * failed, with no more pages it is marked ended, and otherwise the next request uses the URL
     * and params held by pageData.
     */
    public void loadMoreData() {
        if (pageData == null) {
            showLoadMoreFailed();
            return;
        }
        if (!pageData.hasMore()) {
            finishLoadMore();
        } else {
            DataLoader<T> loader = new DataLoader<>();
            loader.load(pageData.getUrl(), pageData.getParams(), new LoadMoreCallback());
        }
    }

    public final void showLoadMoreFailed() {
        if (adapter != null) {
            adapter.loadMoreFail();
        }
    }

    /**
     * Also reached when a load-more request fails with error code 6.
     */
    public void finishLoadMore() {
        if (adapter != null) {
            adapter.loadMoreEnd(true);
        }
    }

    /**
     * createParser is called once per response parse, not cached.
     */
    public abstract DataParser<T> createParser();

    public abstract PageLoader createPageData(int pageNum);



    @Override
    public List getData() {
        if (adapter == null) {
            return null;
        }
        return adapter.getData();
    }

    public abstract BaseQuickAdapter createAdapter();

    public abstract void onChapterSelected(ChapterBean chapterBean);


    /**
     * Handle first page data loaded and show it
     * @param result
     */
    public void handleFirstPage(T result) {
        // Ignores a null result, or a response that arrives after the view or the paging state is
        // gone.
        if (result == null || recyclerView == null || pageData == null) {
            return;
        }

        List list = result.getList();
        // Cursor and count are stored before the emptiness check, so they are updated even when
        // the empty tip is shown; a null list records count 0.
        pageData.setNextCursor(result.getNextCursor());
        pageData.setLoadedCount(list == null ? 0 : list.size());

        if (list == null || list.isEmpty()) {
            showEmptyState();
        } else {
            // Both containers are made visible again because showLoadingState hid the refresh
            // view.
            contentView.setVisibility(View.VISIBLE);
            refreshView.setVisibility(View.VISIBLE);
            setListData(list);
        }

    }

    public void appendPage(T result) {
        // If the adapter, view or list is missing, nothing changes, including the footer state.
        // Otherwise the rows are added after the existing ones and the footer goes back to idle.
        if (adapter == null || recyclerView == null || result.getList() == null) {
            return;
        }

        adapter.addData(result.getList());
        adapter.loadMoreComplete();
        recyclerView.stopScroll();
    }

    public void prependPage(T result) {
        // The refresh indicator is completed even when nothing is added, so the pull gesture does
        // not stay in its refreshing state.
        if (adapter == null || recyclerView == null || result.getList() == null) {
            if (refreshView != null) {
                refreshView.onRefreshComplete();
            }
            return;
        }

        // New rows are inserted at index 0 and the list jumps to them; pageData.nextPage then
        // advances the paging state, and once hasPrevPage is false pull-to-refresh goes back to
        // mode 4.
        adapter.addData(0, result.getList());
        recyclerView.scrollToPosition(0);
        refreshView.onRefreshComplete();
        pageData.nextPage();
        if (pageData.hasPrevPage() == false) {
            refreshView.setMode(4);
        }
    }

    public void setRefreshEnabled(boolean enable) {
        // true selects mode 1 and false selects mode 4, the same mode set in onCreateView.
        refreshView.setMode(enable ? 1 : 4);
    }

    @Override
    public void notifyAdapterChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public final void onReserved() {

    }

    /**
     * onStart shows the loading state, success hides it and passes the parsed result to
     * onFirstPageSuccess, and errors go through showErrorState; warning, timeout, cancel and
     * complete do nothing.
     */
    public class FirstPageCallback implements DataLoader.Callback<T> {


        @Override
        public void onStart() {
            showLoadingState();
        }

        @Override
        public T parseResponse(String response) throws Exception {
            return createParser().parse(response);
        }

        @Override
        public void onSuccess(T data) {
            hideLoadingView();
            onFirstPageSuccess(data);
        }

        @Override
        public void onError(int errorCode) {
            hideLoadingView();
            showErrorState(errorCode);
        }

        @Override
        public void onWarning(String msg) {

        }

        @Override
        public void onTimeout() {

        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onComplete() {

        }
    }

    /**
     * After appending, the loaded count is set to this page's size rather than a running total,
     * for example 20 new rows set it to 20. Error 6 ends load-more, while other codes mark the
     * footer failed.
     */
    public class LoadMoreCallback extends LoadCallback<T> {


        @Override
        public T parseResponse(String response) throws Exception {
            return createParser().parse(response);
        }

        @Override
        public void onSuccess(T data) {
            onLoadMoreSuccess(data);
            List list = data.getList();
            pageData.setLoadedCount(list == null ? 0 : list.size());
        }

        @Override
        public void onError(int errorCode) {
            if (6 == errorCode) {
                finishLoadMore();
            } else {
                showLoadMoreFailed();
            }
        }
    }

    /**
     * Errors only stop the refresh indicator; success is passed to onRefreshSuccess.
     */
    public class RefreshCallback extends LoadCallback<T> {

        @Override
        public T parseResponse(String response) throws Exception {
            return createParser().parse(response);
        }

        @Override
        public void onError(int errorCode) {
            refreshView.onRefreshComplete();
        }

        @Override
        public void onSuccess(T data) {
            onRefreshSuccess(data);
        }
    }

    /**
     * Without a previous page it only stops the indicator; otherwise it requests getRefreshUrl
     * with the same params. The int parameter shadows the field, so the outer refreshView is
     * reached through the qualified this.
     */
    public class RefreshListener implements PullToRefreshBase.OnRefreshListener {

        @Override
        public void onRefresh(int refreshView) {
            if (pageData.hasPrevPage() == false) {
                DetailPageContentFragment.this.refreshView.onRefreshComplete();
                return;
            }

            DataLoader<T> loader = new DataLoader<>();
            loader.load(pageData.getRefreshUrl(), pageData.getParams(), new RefreshCallback());
            return;
        }
    }

}
