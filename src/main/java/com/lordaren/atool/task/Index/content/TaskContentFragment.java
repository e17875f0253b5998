/*
 * Shows one tab's task list in a pull-to-refresh RecyclerView and switches between loading, list,
 * empty and error states. onCreate builds a TaskContentPresenter from the two TaskTab types.
 * onViewCreated sets up the list and asks for the first page. Results come back through
 * onDataLoaded tagged with a load type, where a null list means failure and an empty one means no
 * content. The adapter is created lazily on first data, so it only ever binds to an existing
 * RecyclerView. Item taps report the task id and tab, then open the task detail page.
 */
package com.lordaren.atool.task.Index.content;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bean.TaskBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norravan.mod.widget.GridDecoration;
import com.norravan.mod.widget.KwRecyclerLinearLayoutManager;
import com.norravan.mod.widget.KwTipView;
import com.norravan.mod.widget.decoration.SingleVerItemDecoration;
import com.norravan.mod.widget.loading.CommonLoadingView;
import com.norravan.mod.widget.pulltorefresh.PullToRefreshBase;
import com.norravan.mod.widget.pulltorefresh.PullToRefreshRecyclerView;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.ReportAndroidXFragment;
import com.lordaren.atool.task.Index.tab.TaskTabFragment;
import com.lordaren.atool.task.R;

import app.task.PlaybackController;
import app.task.TaskDetailNavigator;

import app.ui.DensityUtils;

import com.chad.library.adapter.base.loadmore.LoadMoreView;

import report.ReportContext;

import tabmodel.TaskTab;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskContentFragment extends ReportAndroidXFragment implements TaskContentContract.ContentView {
    /**
     * Load types passed to the presenter and handled in onDataLoaded. Refresh replaces the list,
     * more appends to it, and init adds the first data and hides the loading view.
     */
    public static final int LOAD_REFRESH = 0;
    public static final int LOAD_MORE = 1;
    public static final int LOAD_INIT = 2;

    public KwTipView tipView;
    public PullToRefreshRecyclerView refreshLayout;
    public CommonLoadingView loadingView;
    public TaskContentContract.ContentController presenter;
    public RecyclerView recyclerView;
    public TaskContentAdapter adapter;
    /**
     * taskType picks the list layout, decoration and detail type; tabInfo supplies the report
     * element id and title. Only newInstance sets them, and onCreate already reads them.
     */
    public TaskTab taskType;
    public TaskTab tabInfo;

    /**
     * Reused for every click report and cleared before each fill, so no key from an earlier click
     * carries into the next one.
     */
    public Map<String, String> extraParams = new HashMap<>();

    public static TaskContentFragment newInstance(TaskTab type, TaskTab tab, ReportContext report) {
        TaskContentFragment fragment = new TaskContentFragment();
        fragment.taskType = type;
        fragment.tabInfo = tab;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // taskType and tabInfo must already be set by newInstance, because both are dereferenced
        // here.
        presenter = new TaskContentPresenter(this, taskType.getType(), tabInfo.getType());
        presenter.register();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.unregister();
    }

    /**
     * Created on first use so it can bind to recyclerView, which exists only after onViewCreated;
     * onDataLoaded returns early while recyclerView is null.
     */
    public final TaskContentAdapter ensureAdapter() {
        if (adapter == null) {
            adapter = new TaskContentAdapter(null, null);
            adapter.setLoadMoreView(new TaskLoadMoreView());
            adapter.bindToRecyclerView(recyclerView);
            // Reaching the end of the list calls loadNextPage, which asks the presenter for
            // LOAD_MORE.
            adapter.setOnLoadMoreListener(this::loadNextPage, recyclerView);

            adapter.setOnItemChildClickListener(this::onItemChildClicked);
            adapter.setOnItemClickListener(this::onItemClicked);
        }
        return adapter;
    }

    public final RecyclerView.ItemDecoration createDecoration(Context context) {
        // Type 0 gets grid spacing, type 1 a vertical spacer, and any other type no decoration.
        if (taskType.getType() == 0) {
            return new GridDecoration(15, 5, 0, 5);
        } else if (taskType.getType() == 1) {
            return new SingleVerItemDecoration(0, 5);
        }

        return null;
    }

    public final RecyclerView.LayoutManager createLayoutManager(Context context) {

        if (taskType.getType() == 0) {
            // Type 0 lays items out two per row with predictive item animations off; every other
            // type uses a single-column linear list.
            return new GridLayoutManager(context, 2) {
                @Override
                public boolean supportsPredictiveItemAnimations() {
                    return false;
                }
            };
        } else if (taskType.getType() == 1) {
            return new KwRecyclerLinearLayoutManager(context);
        }

        return new KwRecyclerLinearLayoutManager(context);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        {
            final PlaybackController ctrl = PlaybackController.getInstance();
            // The page view is reported as an element named by the tab type, with the tab title as
            // its ename parameter.
            ctrl.reportElementEvent(view, String.valueOf(tabInfo.getType()));

            Map<String, String> params = new HashMap<>();
            params.put("ename", tabInfo.getTitle());
            ctrl.reportElementParams(view, params);
        }

        loadingView = view.findViewById(R.id.content_loading_view);

        tipView = view.findViewById(R.id.content_tip_view);
        tipView.setOnButtonClickListener(tipButtonListener);

        refreshLayout = view.findViewById(R.id.content_recycler_view);
        recyclerView = refreshLayout.getRefreshableView();

        // Disable over-scroll effect
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        recyclerView.setHasFixedSize(true);
        // With 60dp of bottom padding and clipping turned off, items scroll through the padding,
        // so the last row can rise 60dp above the list's bottom edge.
        recyclerView.setPadding(0, 0, 0, DensityUtils.dpToPx(60.0F));
        recyclerView.setClipToPadding(false);

        RecyclerView.LayoutManager lm = createLayoutManager(getContext());
        RecyclerView.ItemDecoration decoration = createDecoration(getContext());

        recyclerView.setLayoutManager(lm);
        if (decoration != null) {
            recyclerView.addItemDecoration(decoration);
        }

        refreshLayout.setOnRefreshListener(new TaskContentRefreshListener());
        refreshLayout.setMode(1);
        refreshLayout.setAllowRefreshCallback(this::canRefresh);
        // The presenter already exists from onCreate, so the first load can be requested as soon
        // as the views are wired.
        loadInitialPage();
    }

    /**
     * Pull-to-refresh is allowed only while a parent TaskTabFragment reports its app bar expanded;
     * without such a parent it is always allowed.
     */
    public final boolean canRefresh() {
        Fragment parent = getParentFragment();
        if (parent instanceof TaskTabFragment) {
            return ((TaskTabFragment) parent).isAppBarExpanded();
        }
        return true;
    }

    /**
     * The top button retries the initial load; the bottom button does nothing.
     */
    public final KwTipView.OnButtonClickListener tipButtonListener = new KwTipView.OnButtonClickListener() {
        @Override
        public void onTopButtonClick(View view) {
            loadInitialPage();
        }

        @Override
        public void onBottomButtonClick(View view) {

        }
    };

    /**
     * Both known child views open the same detail page. Clicks on other child ids are reported but
     * do nothing else.
     */
    public final void onItemChildClicked(BaseQuickAdapter adapter, View view, int position) {
        TaskBean item = findItem(adapter, view, position);
        if (item == null) {
            return;
        }

        extraParams.clear();
        extraParams.put("tasktype", "" + taskType.getType());
        extraParams.put("ename", tabInfo.getTitle());
        extraParams.put("taskid", "" + item.taskId);
        PlaybackController.getInstance().reportElementParams(view, extraParams);

        int id = view.getId();
        if (id == R.id.task_try_btn) {
            TaskDetailNavigator.openTaskDetail(item.taskId, taskType.getType());
        } else if (id == R.id.tv_record_audio) {
            TaskDetailNavigator.openTaskDetail(item.taskId, taskType.getType());
        }
    }

    public final void onItemClicked(BaseQuickAdapter adapter, View view, int position) {
        TaskBean item = findItem(adapter, view, position);
        if (item == null) {
            return;
        }

        extraParams.clear();
        extraParams.put("tasktype", "" + taskType.getType());
        extraParams.put("ename", tabInfo.getTitle());
        extraParams.put("taskid", "" + item.taskId);
        PlaybackController.getInstance().reportElementParams(view, extraParams);

        // 101 and 100 are the item types TaskContentLoader assigns for non-zero and zero task
        // types. Both lead to the task detail; other types are only reported.
        if (item.getItemType() == 101) {
            TaskDetailNavigator.openTaskDetail(item.taskId, taskType.getType());
        } else if (item.getItemType() == 100) {
            TaskDetailNavigator.openTaskDetail(item.taskId, taskType.getType());
        }
    }

    /**
     * Looks the item up in this fragment's own adapter rather than the one passed in. Returns null
     * when the position is past the end or the item is not a TaskBean.
     */
    public final TaskBean findItem(BaseQuickAdapter adapter, View view, int position) {
        if (this.adapter == null) {
            return null;
        }

        List headerAdapter = this.adapter.getData();
        if (position >= headerAdapter.size()) {
            return null;
        }

        Object item = headerAdapter.get(position);
        if (item instanceof TaskBean) {
            return (TaskBean) item;
        }

        return null;
    }

    /**
     * Returns quietly if called before the views are found. Like showErrorView, it hides the list
     * and the loading view, leaving only the tip.
     */
    public final void showEmptyView() {
        if (tipView == null
                || loadingView == null
                || refreshLayout == null) {
            return;
        }

        tipView.showTip(KwTipView.TipType.NO_CONTENT,
                0,
                R.string.task_mine_task_empty,
                0);

        tipView.setTopTextTipColor(R.color.black40);

        loadingView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.GONE);
    }

    public final void showErrorView() {
        if (tipView == null
                || loadingView == null
                || refreshLayout == null) {
            return;
        }

        tipView.showTip(KwTipView.TipType.NO_CONNECT,
                0,
                0,
                R.string.task_mine_task_fail_retry);

        // Retry asks for LOAD_REFRESH, not LOAD_INIT, so the refresh branch of onDataLoaded
        // replaces the data and makes the list visible again when items arrive.
        tipView.setJumpButtonClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                //点击重试按钮
                if (presenter != null) {
                    presenter.loadPage(LOAD_REFRESH);
                }
                EventCollector.getInstance().onViewClicked(v);
            }
        });

        tipView.setTopTextTipColor(R.color.black40);

        loadingView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.GONE);
    }

    public class TaskContentRefreshListener implements PullToRefreshBase.OnRefreshListener {
        @Override
        public void onRefresh(int refreshDirection) {
            refreshData();
        }
    }

    @Override
    public void onDataLoaded(List<TaskBean> data, int loadType) {
        // Results that arrive before onViewCreated, while recyclerView is still null, are dropped.
        if (recyclerView == null) {
            return;
        }

        // Refresh stops the pull spinner, replaces the data and jumps to the top. An empty list
        // replaces the old items and then shows the empty tip; null keeps the old items and shows
        // the error tip.
        if (loadType == LOAD_REFRESH) {
            if (refreshLayout != null) {
                refreshLayout.onRefreshComplete();
            }

            if (data != null) {
                ensureAdapter().setNewData(data);
                recyclerView.scrollToPosition(0);
            }

            if (data == null) {
                showErrorView();
            } else if (data.size() == 0) {
                showEmptyView();
            } else {
                if (refreshLayout != null
                        && tipView != null
                        && loadingView != null) {
                    refreshLayout.setVisibility(View.VISIBLE);
                    tipView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.GONE);
                }
            }
        } else if (loadType == LOAD_MORE) {
            // Load more ends the footer's loading state first. A failed page (null) leaves the
            // list as it is; a successful page adds its items at the end.
            adapter.loadMoreComplete();
            if (data != null) {
                adapter.addData(data);
                recyclerView.stopScroll();
            }
        } else if (loadType == LOAD_INIT) {
            // Init hides the loading view and adds the first page, then picks the same error,
            // empty or list state as a refresh.
            loadingView.setVisibility(View.GONE);
            if (data != null) {
                ensureAdapter().addData(data);
            }

            if (data == null) {
                showErrorView();
            } else if (data.size() == 0) {
                showEmptyView();
            } else {
                if (refreshLayout != null
                        && tipView != null
                        && loadingView != null) {
                    refreshLayout.setVisibility(View.VISIBLE);
                    tipView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onLoadEnd() {
        if (adapter != null) {
            adapter.loadMoreEnd(true);
        }
    }

    public final void loadInitialPage() {
        presenter.loadPage(LOAD_INIT);
    }

    public final void loadNextPage() {
        presenter.loadPage(LOAD_MORE);
    }

    public final void refreshData() {
        presenter.loadPage(LOAD_REFRESH);
    }

    /**
     * Points the load-more footer at this module's layout and at its loading, failed and end
     * views.
     */
    public static class TaskLoadMoreView extends LoadMoreView {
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

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = View.inflate(inflater.getContext(), R.layout.task_content_page_layout, null);
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, rootView);
        return rootView;
    }
}
