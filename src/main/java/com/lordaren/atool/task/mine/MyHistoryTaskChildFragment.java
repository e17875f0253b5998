/*
 * Shows one tab of the user's history tasks, filtered by taskType and fetched 10 per page from
 * MyTaskNetDataSource. onViewCreated registers for download events, clears detached, shows the
 * loading view and fetches page 1; onDestroyView sets detached and unregisters. fetchData sends
 * each response to renderList or renderError, which create the adapter on the first data and later
 * replace or append rows. pageCounter tracks the next page to load. Instances need newInstance,
 * because only it sets dataSource and pageCounter.
 */
package com.lordaren.atool.task.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norravan.mod.widget.BaseFragment;
import com.norravan.mod.widget.KwRecyclerLinearLayoutManager;
import com.norravan.mod.widget.KwTipView;
import com.norravan.mod.widget.VerticalDecoration;
import com.norravan.mod.widget.loading.CommonLoadingView;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.lordaren.atool.task.R;
import com.lordaren.atool.task.mine.data.MyTaskPojo;
import com.lordaren.atool.task.mine.data.MyTaskSection;
import com.lordaren.atool.task.mine.data.source.IMyTaskDataSource;
import com.lordaren.atool.task.mine.data.source.MyTaskNetDataSource;

import app.ui.SequenceCounter;

import java.util.List;

import app.book.listener.DownloadListener;

import event.EventBus;

import task.mine.launcher.TaskCallback;

import report.ReportContext;

import media.TaskStatusViews;

public class MyHistoryTaskChildFragment extends BaseFragment {

    /**
     * Passed to fetchMyHistoryTaskList to choose which tasks this tab lists.
     */
    public int taskType = 0;
    public static final int FIRST_PAGE = 1;
    public static final int PAGE_SIZE = 10;

    /**
     * fetchData reads peekNext for a load-more request. After a non-empty response it calls
     * advance for load-more or restart for a first page.
     */
    public SequenceCounter pageCounter;

    public static MyHistoryTaskChildFragment newInstance(ReportContext filter, int taskType) {
        MyHistoryTaskChildFragment frag = new MyHistoryTaskChildFragment();
        frag.taskFilter = filter;
        frag.taskType = taskType;
        frag.dataSource = new MyTaskNetDataSource();
        frag.pageCounter = new SequenceCounter(FIRST_PAGE);
        return frag;
    }

    /**
     * Starts true so that callbacks arriving before onViewCreated, or after onDestroyView, do not
     * touch views.
     */
    public boolean detached = true;
    public IMyTaskDataSource dataSource;

    public RecyclerView recyclerView;
    public KwTipView tipView;
    public CommonLoadingView loadingView;

    /**
     * -1 unless setViewType is called; MyTaskAdapter treats a negative value as "use each item's
     * uiType".
     */
    public int viewType;

    public MyHistoryTaskChildFragment() {
        viewType = -1;
    }

    public ReportContext taskFilter;
    /**
     * Any download status change reloads from page 1 behind the loading view; progress and cancel
     * events are ignored.
     */
    public final DownloadListener dataListener = new DownloadListener() {
        @Override
        public void onCancel() {

        }

        @Override
        public void onDownloadStatus(int i) {
            if (detached) {
                return;
            }
            showLoadingView();
            fetchData(false);
        }

        @Override
        public void onDownloadProgress(int progress) {
        }
    };

    /**
     * A null or empty section goes to renderError as "all loaded", and a failure goes as "not
     * loaded". The page counter only moves after a non-empty success, and the callbacks rely on
     * the render methods' detached checks.
     */
    public final void fetchData(boolean more) {
        int page = !more ? FIRST_PAGE : pageCounter.peekNext();
        dataSource.fetchMyHistoryTaskList(taskType, page, PAGE_SIZE, new TaskCallback<MyTaskSection>() {
            @Override
            public void onSuc(MyTaskSection data) {

                if (data == null || data.isEmpty()) {
                    renderError("", true, more);
                    return;
                }
                renderList(data.list, more);

                if (more) {
                    pageCounter.advance();
                } else {
                    pageCounter.restart();
                }
            }

            @Override
            public void onFail(int i, String s) {
                renderError(s, false, more);
            }
        });
    }

    /**
     * Returns null until renderList has installed the adapter; recyclerView must already be set by
     * onCreateView.
     */
    @Nullable
    public final MyTaskAdapter getTaskAdapter() {
        RecyclerView.Adapter o = recyclerView.getAdapter();
        if (o instanceof MyTaskAdapter) {
            return (MyTaskAdapter) o;
        }
        return null;
    }

    /**
     * On the first call the adapter is built from data and its listeners are attached once, and
     * more is not looked at. On later load-more calls a short page ends paging: 7 items, fewer
     * than PAGE_SIZE 10, calls loadMoreEnd, while exactly 10 calls loadMoreComplete.
     */
    public final void renderList(@NonNull List<MyTaskPojo> data, boolean more) {
        if (detached) {
            return;
        }
        MyTaskAdapter adapter = getTaskAdapter();
        loadingView.setVisibility(View.INVISIBLE);
        tipView.setVisibility(View.INVISIBLE);
        recyclerView.setVisibility(View.VISIBLE);

        if (adapter == null) {
            recyclerView.setLayoutManager(new KwRecyclerLinearLayoutManager(getContext()));
            recyclerView.addItemDecoration(new VerticalDecoration(10.0F, false));
            adapter = new MyTaskAdapter(data, viewType);
            recyclerView.setAdapter(adapter);
            adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    reloadAdapter();
                    fetchData(true);
                }
            }, recyclerView);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Object item = adapter.getItem(position);
                    // Items that are not MyTaskPojo are ignored.
                    if (!(item instanceof MyTaskPojo)) {
                        return;
                    }
                    MyTaskPojo pojo = (MyTaskPojo) item;
                    TaskStatusViews.onTaskClick(pojo);
                }
            });
        } else {
            if (more) {
                adapter.addData(data);
                if (data.size() < PAGE_SIZE) {
                    adapter.loadMoreEnd();
                } else {
                    adapter.loadMoreComplete();
                }
            } else {
                adapter.setNewData(data);
            }
        }
    }

    /**
     * Without an adapter, or for a first-page request, the list is replaced by the tip view: the
     * empty text when allLoaded is true, and the retry text otherwise. For load-more with an
     * existing adapter the rows stay and only the footer changes, so an empty next page calls
     * loadMoreEnd.
     */
    public final void renderError(String message, boolean allLoaded, boolean more) {
        if (detached) {
            return;
        }
        MyTaskAdapter adapter = getTaskAdapter();
        boolean loadMore = adapter != null && more;

        if (!loadMore) {
            recyclerView.setVisibility(View.INVISIBLE);
            loadingView.setVisibility(View.INVISIBLE);
            tipView.setVisibility(View.VISIBLE);
            tipView.setTopTextTip(message);
            if (allLoaded) {
                tipView.showTip(KwTipView.TipType.NO_CONTENT, 0, R.string.task_mine_task_empty, 0);
            } else {
                tipView.showTip(KwTipView.TipType.NO_CONNECT, 0, 0, R.string.task_mine_task_fail_retry);
            }
            return;
        }
        if (allLoaded) {
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreFail();
        }
    }

    /**
     * Shows the loading view only while no adapter exists yet, so rows already on screen are not
     * hidden.
     */
    public final void reloadAdapter() {
        if (detached) {
            return;
        }
        if (getTaskAdapter() == null) {
            showLoadingView();
        }
    }

    public final void showLoadingView() {
        if (detached) {
            return;
        }
        recyclerView.setVisibility(View.INVISIBLE);
        tipView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_task_child, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        tipView = view.findViewById(R.id.state_view);
        loadingView = view.findViewById(R.id.v_loading);
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    @Override
    public boolean isNeedSwipeBack() {
        return false;
    }

    @Override
    public void onDestroyView() {
        // Set before unregistering, so fetch callbacks still in flight stop touching views.
        detached = true;
        EventBus.getInstance().unregister(DownloadListener.LISTENER_CLASS, dataListener);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener is registered before detached is cleared and the first fetch starts.
        EventBus.getInstance().register(DownloadListener.LISTENER_CLASS, dataListener);
        detached = false;
        showLoadingView();
        fetchData(false);
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
