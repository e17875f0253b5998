/*
 * Loads one tab of the publish calendar from the network, page by page, into a
 * TaskCalendarAdapter. onViewCreated reads type and taskId, sets up the list and calls loadData.
 * loadData requests the current page when the network is up, and otherwise shows the no-network
 * tip. Responses land in onDataLoaded, which parses the JSON, creates the adapter on first data,
 * and then fills it, ends load-more or shows the empty view. page, loadedCount and the adapter
 * persist across calls. The failure paths step page back, so a retry asks for the same page again.
 */
package com.lordaren.atool.task.taskmaterial;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norravan.mod.receiver.network.NetworkStateUtil;
import com.norravan.mod.widget.BaseFragment;
import com.norravan.mod.widget.KwTipView;
import com.norravan.mod.widget.pulltorefresh.PullToRefreshRecyclerView;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.lordaren.atool.task.R;
import com.lordaren.atool.task.taskmaterial.model.TaskCalendarInfo;

import app.task.TaskUrls;
import app.json.GsonProvider;
import app.toast.ToastUtils;

import network.HttpClient2;

import http.HttpRequest;
import net.jalvovia.HttpResponse;

import loading.LoadingDialog;

import com.chad.library.adapter.base.loadmore.LoadMoreView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TaskCalendarContentFragment extends BaseFragment {
    public RecyclerView recyclerView;
    public PullToRefreshRecyclerView refreshView;// 下拉刷新控件
    public KwTipView tipView;
    /**
     * The 1-based page sent in each request; it rises by one on each load-more.
     */
    public int page = 1;
    public static final int PAGE_SIZE = 20;
    /**
     * The sum of rows received across all pages, compared with the server total to stop load-more.
     */
    public int loadedCount;
    public long taskId;

    /**
     * 业务类型：2-计划，1-已发
     */
    public int type;
    public TaskCalendarAdapter adapter;

    public static TaskCalendarContentFragment newInstance(String taskId, int type) {
        TaskCalendarContentFragment fragment = new TaskCalendarContentFragment();

        Bundle bundle = new Bundle();
        bundle.putString("taskId", taskId);
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.task_content_calendar_layout, null);
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        refreshView = view.findViewById(R.id.recycler_view);
        tipView = view.findViewById(R.id.content_tip_view);
        try {
            // Both values come from newInstance, and on failure the fields not yet read keep their
            // defaults.
            type = getArguments().getInt("type");
            taskId = Long.parseLong(getArguments().getString("taskId"));
        } catch (Exception ignored) {

        }
        recyclerView = refreshView.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        refreshView.setMode(4);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        loadData();
    }

    /**
     * The adapter is built lazily on the first non-empty data, bound to recyclerView and wired to
     * loadNextPage; recyclerView must already be set when this runs.
     */
    public final TaskCalendarAdapter ensureAdapter() {
        if (adapter == null) {
            adapter = new TaskCalendarAdapter(mActivity, type);
            adapter.setLoadMoreView(new MaterialLoadMoreView());
            adapter.bindToRecyclerView(recyclerView);
            adapter.setOnLoadMoreListener(() -> loadNextPage(), recyclerView);
        }
        return adapter;
    }

    /**
     * 数据加载
     */
    public final void loadData() {
        // The network check runs before every request, including load-more pages.
        if (NetworkStateUtil.isNetworkConnected()) {
            requestPage(taskId);
        } else {
            showNoNetView();
        }
    }

    public final void loadNextPage() {
        // The page is incremented before the network check; showNoNetView steps it back when no
        // request is sent.
        page++;
        loadData();
    }

    public final void requestPage(long taskId) {
        // A loading dialog covers each request and is dismissed at the start of onDataLoaded.
        LoadingDialog.show();
        HttpClient2.getInstance().getClient().enqueue(HttpRequest.create(TaskUrls.buildUpgradeLogUrl(taskId, type, page, PAGE_SIZE)),
                this::onDataLoaded);
    }

    private void onDataLoaded(HttpResponse result) {
        String data = result.getBodyText();
        LoadingDialog.dismiss();

        // An empty body or an empty list shows the empty view and hides the list on the first page.
        if (!TextUtils.isEmpty(data)) {
            // A null parse result, null data, a null list or an empty list all count as no data.
            TaskCalendarInfo calendarInfo = GsonProvider.getGson().fromJson(data, TaskCalendarInfo.class);
            if (calendarInfo == null || calendarInfo.getData() == null || calendarInfo.getData().getList() == null
                    || calendarInfo.getData().getList().size() <= 0) {
                // On a later page an empty result ends load-more; on page 1, or before any adapter
                // exists, the empty view is shown.
                if (page > 1 && adapter != null) {
                    adapter.loadMoreEnd(true);
                } else {
                    showEmptyView();
                }
            } else {
                tipView.setVisibility(View.GONE);
                refreshView.setVisibility(View.VISIBLE);
                TaskCalendarInfo.DataDTO dataDto = calendarInfo.getData();
                // setData receives the current page number, so page 1 replaces rows and later
                // pages append.
                ensureAdapter().setData(page, dataDto.getList());
                int total = dataDto.getTotal();
                loadedCount += dataDto.getList().size();
                // With total 45 and pages of 20, loadedCount goes 20, 40, then 45, so the third
                // response ends load-more.
                if (loadedCount >= total) {
                    ensureAdapter().loadMoreEnd(true);
                }
            }
        } else if (page > 1 && adapter != null) {
            page--;
            adapter.loadMoreFail();
        } else {
            showEmptyView();
        }

    }



    /**
     * Hides the list and shows the no-content tip, and does nothing when tipView is null.
     */
    public final void showEmptyView() {
        if (tipView != null) {
            refreshView.setVisibility(View.GONE);
            tipView.setVisibility(View.VISIBLE);
            tipView.setTopTextTipColor(R.color.black40);
            tipView.showTip(KwTipView.TipType.NO_CONTENT, 0, R.string.task_calendar_empty, -1);
        }
    }

    public final void showNoNetView() {
        // The full no-network tip is used only when page is 1. On later pages, a toast is shown
        // and load-more is marked failed.
        if (tipView != null && page == 1) {
            refreshView.setVisibility(View.GONE);
            tipView.setVisibility(View.VISIBLE);
            tipView.setTopTextTipColor(R.color.black40);
            tipView.showTip(KwTipView.TipType.NO_NET, 0, R.string.search_result_search_noconnect_tip, R.string.base_try);
            // Retry calls loadData with page unchanged, so it asks for the same first page again.
            tipView.setJumpButtonClick(this::onRetryClicked);
        } else {
            ToastUtils.showResToast(R.string.search_result_search_noconnect_tip);
            if (page > 1 && adapter != null) {
                page--;
                adapter.loadMoreFail();
            }
        }

    }

    private void onRetryClicked(View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        loadData();
        EventCollector.getInstance().onViewClicked(view);
    }

    /**
     * Points BaseQuickAdapter's load-more footer at the shared layout and its loading, failed and
     * end views.
     */
    public static class MaterialLoadMoreView extends LoadMoreView {
        @Override
        public int getLayoutId() {
            return R.layout.layout_base_quick_load_more;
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

    /**
     * 业务类型：2-计划，1-已发
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({TabType.PLANNED, TabType.FINISHED})
    public @interface TabType{
        // These values are passed as the type argument and sent in the request URL; PLANNED also
        // selects the planned row style in the adapter.
        int PLANNED = 2;
        int FINISHED = 1;

    }
}
