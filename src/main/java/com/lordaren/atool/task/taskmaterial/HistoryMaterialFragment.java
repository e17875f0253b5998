/*
 * Lists a task's history materials a page at a time and lets the user download each one or open it
 * once saved. loadData checks the network and asks the presenter for page `page` with 10 items,
 * and the presenter answers through the view callbacks: showMaterials, showEmpty, onNoMore,
 * updateProgress, onDownloadFinished and onDownloadError. The `page` field is shared state: the
 * first page replaces the list and later pages append to it. The adapter is created lazily on the
 * first results, and the load-more scroll increments `page` before it loads. onViewCreated must
 * read the arguments before it builds the presenter, because the presenter takes albumName, and
 * loadData relies on that presenter.
 */
package com.lordaren.atool.task.taskmaterial;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.norravan.mod.receiver.network.NetworkStateUtil;
import com.norravan.mod.widget.BaseFragment;
import com.norravan.mod.widget.KwTipView;
import com.norravan.mod.widget.KwTitleBar;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.lordaren.atool.task.R;
import com.lordaren.atool.task.taskmaterial.model.HistMaterialInfo;

import app.dialog.TipsDialog;
import app.task.PlaybackController;
import app.ui.FileUtils2;

import java.util.List;

public class HistoryMaterialFragment extends BaseFragment implements TaskMaterialContract.TaskMaterialView {
    public RecyclerView recyclerView;
    public KwTipView tipView;
    public KwTitleBar titleBar;
    public HistoryMaterialAdapter adapter;
    public TipsDialog tipDialog;
    public TaskMaterialPresenter presenter;
    /**
     * Pages are 1-based, and page 1 means "replace the list" in showMaterials and showEmpty.
     */
    public int page = 1;
    public long taskId;
    public String albumName;

    public static final String TASK_ID_KEY = "taskId";

    /**
     * albumName travels under a literal key rather than a constant, and both keys must match the
     * reads in onViewCreated.
     */
    public static HistoryMaterialFragment newInstance(long taskId, String albumName) {
        HistoryMaterialFragment fragment = new HistoryMaterialFragment();
        Bundle b = new Bundle();
        b.putLong(TASK_ID_KEY, taskId);
        b.putString("albumName", albumName);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void showMaterials(List<HistMaterialInfo.DataDTO.ListDTO> materials) {
        tipView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // On a later page the new items are appended and the load-more footer is reset so that
        // scrolling can trigger the next page.
        if (page == 1) {
            ensureAdapter().setNewData(materials);
        } else {
            ensureAdapter().addData(materials);
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void updateProgress(int position, int progress) {
        updateItemProgress(position, progress, "");
    }

    @Override
    public void onNoMore() {
        // Assumes showMaterials already ran, since only ensureAdapter creates the adapter.
        adapter.loadMoreEnd(true);
    }

    @Override
    public void showEmpty() {
        // An empty answer for a later page means the list has ended, so the existing rows stay and
        // only the footer ends; the page counter is not stepped back.
        if (page > 1 && adapter != null) {
            adapter.loadMoreEnd(true);
            return;
        }
        if (tipView != null) {
            recyclerView.setVisibility(View.GONE);
            tipView.setVisibility(View.VISIBLE);
            tipView.setTopTextTipColor(R.color.black40);
            tipView.showTip(KwTipView.TipType.NO_CONTENT, 0, R.string.task_history_empty, -1);
        }
    }

    @Override
    public void onDownloadFinished(int position, String path) {
        updateItemProgress(position, 100, path);
    }

    @Override
    public void onDownloadError(int position) {
        if (adapter != null) {
            // The flag only takes effect in bindProgress while the item's progress is 0 or below.
            adapter.getData().get(position).setDownloadFail(true);
            // Passing a payload makes RecyclerView rebind this one row in place rather than treat
            // it as a full replacement.
            adapter.notifyItemChanged(position, "payload");
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recycler_view);
        tipView = view.findViewById(R.id.content_tip_view);
        titleBar = view.findViewById(R.id.bar);
        // mActivity comes from BaseFragment and serves as the context for the layout manager and
        // the adapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        setupTitleBar();
        if (getArguments() != null) {
            taskId = getArguments().getLong(TASK_ID_KEY);
            albumName = getArguments().getString("albumName");
        }
        presenter = new TaskMaterialPresenter(this, albumName);
        loadData();
        PlaybackController.getInstance().setElementValue(view, "historymaterial");
        PlaybackController.getInstance().reportElementEvent(titleBar.getBackView(), "return");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout params from the XML are not applied.
        View view = inflater.inflate(R.layout.task_history_material_layout, null);
        // Hands the new view to the video-report collector so page and element reporting can
        // attach to it.
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    public final void setupTitleBar() {
        titleBar.setMainTitle(getString(R.string.task_history_material));
        titleBar.setBackIcon(R.drawable.syrinor_base_back_black);
        titleBar.setBackListener(this::close);
    }

    /**
     * Supplies the load-more footer layout and the ids of its three state views, which the adapter
     * library shows or hides for loading, failed and ended.
     */
    public static class MaterialLoadMoreView extends LoadMoreView {
        @Override
        public int getLayoutId() {
            return R.layout.layout_base_quick_load_more;
        }

        @Override
        public int getLoadFailViewId() {
            return R.id.load_more_load_fail_view;
        }

        @Override
        public int getLoadEndViewId() {
            return R.id.load_more_load_end_view;
        }

        @Override
        public int getLoadingViewId() {
            return R.id.load_more_loading_view;
        }
    }

    public final void loadNextPage() {
        // Incremented before the request, so the next showMaterials call sees page > 1 and
        // appends.
        page++;
        loadData();
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // updateProgress always stores an empty path, so during a download the button retries;
        // only onDownloadFinished stores a real path, which makes a tap open the saved file.
        if (view.getId() == R.id.progress_button) {
            if (!(this.adapter.getData().get(position) == null
                    || TextUtils.isEmpty(((HistMaterialInfo.DataDTO.ListDTO) this.adapter.getData().get(position)).getSaveFilePath()))) {
                FileUtils2.openFile(mActivity, ((HistMaterialInfo.DataDTO.ListDTO) this.adapter.getData().get(position)).getSaveFilePath());
                return;
            } else {
                retryDownload(position);
                return;
            }
        } else {
            // Besides the progress button, only the help icon is registered as a clickable child,
            // so this branch is the help tip. The dialog is built once and then reused.
            if (tipDialog == null) {
                tipDialog = new TipsDialog.Builder(getActivity())
                        .setTitle("如何获取素材")
                        .setDesc(getString(R.string.task_material_dialog_dec))
                        .setIconRes(R.drawable.base_kefu_wechat)
                        .create();
            }
            tipDialog.showDialog();
        }

    }

    public final void retryDownload(int position) {

        // Nothing happens if the presenter is not built yet or the item has no file list to
        // download.
        if (presenter != null && ((HistMaterialInfo.DataDTO.ListDTO)adapter.getData().get(position)).getFiles() != null) {
            HistMaterialInfo.DataDTO.ListDTO item = (HistMaterialInfo.DataDTO.ListDTO) adapter.getData().get(position);
            presenter.downloadMaterial(item, albumName, position);
        }
    }

    private void onRetryClicked(View view) {
        // The before and after collector calls bracket the reload, so the retry tap is reported as
        // a click. The reload uses the current page.
        EventCollector.getInstance().onViewClickedBefore(view);
        loadData();
        EventCollector.getInstance().onViewClicked(view);
    }

    public final void showNetworkError() {
        if (tipView != null) {
            recyclerView.setVisibility(View.GONE);
            tipView.setVisibility(View.VISIBLE);
            tipView.setTopTextTipColor(R.color.black40);
            tipView.showTip(KwTipView.TipType.NO_NET, 0,
                    R.string.search_result_search_noconnect_tip, R.string.base_try);
            // The jump button is the retry action labelled by the second string.
            tipView.setJumpButtonClick(view -> onRetryClicked(view));
        }
    }

    public final void updateItemProgress(int position, int progress, String path) {
        if (adapter != null) {
            HistMaterialInfo.DataDTO.ListDTO item = (HistMaterialInfo.DataDTO.ListDTO) adapter.getData().get(position);
            item.setProgress(progress);
            // Overwrites any earlier path, so a progress update after a finish would clear the
            // saved path again.
            item.setSaveFilePath(path);
            adapter.notifyItemChanged(position, "payload");
        }

    }

    public final HistoryMaterialAdapter ensureAdapter() {
        if (adapter == null) {
            adapter = new HistoryMaterialAdapter(mActivity);
            adapter.setLoadMoreView(new MaterialLoadMoreView());
            recyclerView.setAdapter(adapter);
            // The recyclerView argument lets the library watch this list's scrolling to decide
            // when to fire load-more.
            adapter.setOnLoadMoreListener(() -> {
                loadNextPage();
            }, recyclerView);
            adapter.setOnItemChildClickListener((baseAdapter, view, position) -> {
                onItemChildClick(baseAdapter, view, position);
            });
        }
        return adapter;
    }

    public final void loadData() {
        if (NetworkStateUtil.isNetworkConnected()) {
            // The third argument is the page size, so page 3 asks for items 21 to 30 in the
            // presenter's terms.
            presenter.loadMaterials(taskId, page, 10);
        } else {
            showNetworkError();
        }
    }
}
