/*
 * Shows the chapters of one task's book in a paged list, with sort, play-all and per-chapter edit
 * or replace actions. The fragment builds a ChapterListPresenter in onCreate, wires its views in
 * onViewCreated and then calls start and reload. Results come back through onChaptersLoaded and
 * appendChapters, which create or refresh the adapter. taskState is updated from an event-bus
 * listener, and while it equals 9001 it blocks sorting, play-all and row clicks with a toast. Sort
 * order lives in book.sortType, the same object the presenter received, so toggling it and
 * reloading changes the fetch order.
 */
package com.lordaren.atool.task.detail.mgrpage.content;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norravan.mod.bean.BookBean;
import com.norravan.mod.bean.ChapterBean;
import com.norravan.mod.widget.KwTipView;
import com.norravan.mod.widget.MenuBottomDialog;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.ReportAndroidXFragment;
import com.lordaren.atool.task.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import result.ChapterListResult;
import event.EventBus;
import app.nav.ViewModeListener;
import app.support.AppHolder;
import app.task.PlaybackController;
import app.toast.ToastUtils;
import scheme.SchemeRouter;

public class TaskMgrContentFragment extends ReportAndroidXFragment implements TaskMgrContentContract.ContentView {
    //播放状态
    public static final int statePlaying = 1;
    /**
     * The adapter compares PlaybackController's status against these int states, and
     * updatePlayStatus receives them; they are separate from the adapter's string payload
     * constants.
     */
    public static final int stateBuffering = 2;
    public static final int statePause = 3;
    public static final int stateNormal = 4;

    public static final int pageSize = 50;
    public final Map<String, String> reportParams = new HashMap<>();
    public int taskType;
    public long taskId;
    public BookBean book;
    public TextView sortLabel;
    public TextView sortIcon;
    public TextView playAllButton;
    public TextView playAllText;
    public TextView totalCountText;
    public int listStatus;
    public RecyclerView recyclerView;
    /**
     * The total from the last loaded result. It is decremented locally on removal and passed to
     * the play and open-player calls.
     */
    public int chapterCount;
    /**
     * The last status from updatePlayStatus, forwarded to playChapter when play-all is pressed.
     */
    public int playState;
    public View playMenuView;
    public KwTipView tipView;
    // 9001: the task has been given up
    public int taskState;


    /**
     * Registered on the EventBus in onCreate and removed in onDestroy; a state of 9001 switches
     * the screen to the empty tip at once.
     */
    public final ViewModeListener taskEventListener = new ViewModeListener() {

        @Override
        public void setViewMode(int state) {
            taskState = state;
            if (state == 9001) {
                showEmptyTip();
            }
        }
    };
    public TaskMgrContentContract.ContentPresenter presenter;
    public MenuBottomDialog<ChapterBean> menuDialog;
    public TaskMgrContentAdapter adapter;

    /**
     * Fields are assigned directly on the new instance, and the book's sortType is reset to 1
     * (ascending), so each fragment starts ascending whatever order the same book had before.
     */
    public static TaskMgrContentFragment create(@NonNull BookBean bookBean, int listStatus, int taskType, long taskId) {
        TaskMgrContentFragment ret = new TaskMgrContentFragment();
        ret.book = bookBean;
        bookBean.sortType = 1;
        ret.listStatus = listStatus;
        ret.taskId = taskId;
        ret.taskType = taskType;
        return ret;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = View.inflate(inflater.getContext(), R.layout.task_mgr_content_layout, null);
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        reportParams.put("tasktype", "" + taskType);
        reportParams.put("taskid", "" + taskId);

        // The presenter must exist before onViewCreated, which calls start and reload on it.
        // register here is paired with unRegister in onDestroy.
        presenter = new ChapterListPresenter(this, book, listStatus, taskId, taskType);
        presenter.register();

        EventBus.getInstance().register(ViewModeListener.classGetter, taskEventListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.unRegister();
        EventBus.getInstance().unregister(ViewModeListener.classGetter, taskEventListener);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View btnSort = view.findViewById(R.id.ll_sort);
        btnSort.setOnClickListener(this::onClick);
        PlaybackController.getInstance().reportElementEvent(btnSort, "sort");
        playMenuView = view.findViewById(R.id.list_play_menu);
        tipView = view.findViewById(R.id.task_mgr_tip_view);
        recyclerView = view.findViewById(R.id.rv);

        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        recyclerView.setItemViewCacheSize(0);
        sortLabel = view.findViewById(R.id.tv_sort);
        sortIcon = view.findViewById(R.id.iv_sort);
        // This must run after sortLabel and sortIcon are found, because applySortOrder writes to
        // both.
        applySortOrder(book.sortType);

        playAllButton = view.findViewById(R.id.album_play_all_btn);
        playAllText = view.findViewById(R.id.album_play_all_tv);
        playAllButton.setOnClickListener(this::onPlayAllClick);
        playAllText.setOnClickListener(this::onPlayAllClick);
        PlaybackController.getInstance().reportElementEvent(playAllButton, "play");
        PlaybackController.getInstance().reportElementEvent(playAllText, "play");
        PlaybackController.getInstance().reportElementParams(playAllButton, reportParams);
        PlaybackController.getInstance().reportElementParams(playAllText, reportParams);

        totalCountText = view.findViewById(R.id.album_total_tv);

        // Loading starts only after all views are assigned, because the result callbacks write to
        // recyclerView, tipView and the count label.
        presenter.start();
        presenter.reload();
    }

    public final void onClick(View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        int id = view.getId();

        if (id == R.id.ll_sort) {
            if (taskState == 9001) {
                ToastUtils.postTextToast(this.requireActivity().getString(R.string.task_giveup_task_toast));
            } else {
                toggleSortOrder();
            }
        }
        EventCollector.getInstance().onViewClicked(view);
    }

    public final void onPlayAllClick(View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        if (adapter != null) {
            if (taskState == 9001) {
                ToastUtils.postTextToast(this.requireActivity().getString(R.string.task_giveup_task_toast));
            } else {
                presenter.playChapter(playState, adapter.getData(), chapterCount, null);
            }
        }
        EventCollector.getInstance().onViewClicked(view);
    }

    @Override
    public void onChaptersLoaded(ChapterListResult result) {
        // A null or empty chapter list shows the empty tip. The visibility reset restores the list
        // after an earlier empty state.
        if (result != null && result.chapters != null && result.chapters.size() != 0) {

            if (playMenuView != null && tipView != null && recyclerView != null) {
                playMenuView.setVisibility(View.VISIBLE);
                tipView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }

            setupAdapter(result.chapters);
        } else {
            showEmptyTip();
        }

        // The total comes from result.total rather than the list size, so a first page of 50 from
        // a total of 120 shows "(120)".
        if (totalCountText != null && result != null) {
            totalCountText.setText(String.format(Locale.getDefault(), "(%d)", result.total));
            chapterCount = result.total;
        }
    }

    @Override
    public void appendChapters(List<ChapterBean> chapters) {
        if (adapter == null) {
            return;
        }
        // An empty page tells the adapter there is nothing more to load, which stops further
        // load-more calls; otherwise the page is appended and loading is marked complete.
        if (chapters == null || chapters.size() == 0) {
            adapter.loadMoreEnd();
        } else {
            adapter.addData(chapters);
            adapter.loadMoreComplete();
        }
    }

    @Override
    @Nullable
    public TaskMgrContentAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void removeChapter(long cid) {
        if (adapter == null) {
            return;
        }
        List<ChapterBean> data = adapter.getData();
        // Only the first chapter with a matching mRid is removed. The list is changed in place, so
        // notifyDataSetChanged follows.
        for (Iterator<ChapterBean> iterator = data.iterator(); iterator.hasNext(); ) {
            ChapterBean bean = iterator.next();
            if (bean.mRid == cid) {
                iterator.remove();
                break;
            }
        }

        // The count drops by one, so "(50)" becomes "(49)".
        --chapterCount;
        if (totalCountText != null) {
            totalCountText.setText(String.format(Locale.getDefault(), "(%d)", chapterCount));
        }

        adapter.notifyDataSetChanged();

        // Removing the last row switches to the empty tip.
        if (data.size() == 0) {
            showEmptyTip();
        }
    }

    @Override
    public void updatePlayStatus(String text, int playStatus) {
        playState = playStatus;
        playAllText.setText(text);
        if (TaskMgrContentFragment.statePlaying == playStatus) {
            playAllButton.setText(AppHolder.getAppContext().getResources().getString(R.string.icon_temp_play_ing));
        } else {
            playAllButton.setText(AppHolder.getAppContext().getResources().getString(R.string.icon_temp_play));
        }
    }

    /**
     * The first load creates the adapter and wires load-more and child clicks. Later loads, such
     * as after a sort toggle, replace its data with setNewData, so the listeners stay attached.
     */
    public final void setupAdapter(List<ChapterBean> chapters) {
        BaseQuickAdapter<ChapterBean, BaseViewHolder> baseQuickAdapter = adapter;
        if (baseQuickAdapter == null) {
            this.adapter = new TaskMgrContentAdapter(chapters);
            adapter.setOnLoadMoreListener(this::loadMore, recyclerView);
            this.adapter.setOnItemChildClickListener(this::onItemChildClick);
            recyclerView.setAdapter(adapter);
        } else {
            baseQuickAdapter.setNewData(chapters);
        }
    }

    public final void onItemChildClick(BaseQuickAdapter adapter, View view, int index) {
        int viewId = view.getId();
        // A given-up task blocks both the menu and the playback clicks.
        if (taskState == 9001) {
            ToastUtils.postTextToast(this.requireActivity().getString(R.string.task_giveup_task_toast));
            return;
        }
        if (viewId == R.id.album_item_menu) {
            PlaybackController.getInstance().reportElementEvent(view, "menu");
            PlaybackController.getInstance().reportElementParams(view, reportParams);
            BaseQuickAdapter tmp = this.adapter;
            if (tmp == null) {
                return;
            }
            List<ChapterBean> list = tmp.getData();
            // The index is checked against the current data so that a click on a row that is gone
            // does not read past the list.
            if (index >= list.size() || index < 0) {
                return;
            }
            showEditMenu(list.get(index));
        } else if (viewId == R.id.root_view) {
            PlaybackController.getInstance().reportElementEvent(view, "song");
            PlaybackController.getInstance().reportElementParams(view, reportParams);
            // Before opening the player, the book is given the current list status and total
            // count. The clicked index, 0 and chapterCount are passed along with the loaded
            // chapters.
            if (this.adapter != null && index < this.adapter.getData().size()) {
                book.listStatus = listStatus;
                book.mCount = chapterCount;
                presenter.openPlayer(book.newInstance(), this.adapter.getData(), null, index, 0, chapterCount);
            }
        }
    }

    public final void loadMore() {
        presenter.loadMore();
    }

    public final void showEditMenu(ChapterBean bean) {
        if (app.support.AppHolder.getCurrentActivity() == null) {
            return;
        }

        // The dialog is built once, with the menu created from the chapter shown first; later
        // calls reuse it and only change the title and data.
        if (menuDialog == null) {
            menuDialog = new MenuBottomDialog<>(app.support.AppHolder.getCurrentActivity(),
                    MenuBottomDialog.createChapterMoreMenu(bean), (item, data, view) -> onMenuItemClick(item, data, view));

        }
        menuDialog.setTitle("编辑单曲：" + bean.mName);
        menuDialog.setData(bean);
        menuDialog.show();
        PlaybackController.getInstance().reportElementEvent(menuDialog.getBottomButton(), "songcancel");
    }

    private void onMenuItemClick(MenuBottomDialog.MenuItem item, ChapterBean data, View view) {
        // 11: edit the chapter, 12: replace the chapter
        switch (item.action) {
            case 11:
                PlaybackController.getInstance().reportElementEvent(view, "editsong");
                PlaybackController.getInstance().reportElementParams(view, reportParams);
                // A book with finishStatus 2 refuses the action. Otherwise a null canOp allows it,
                // and a present canOp must grant canUpdate.
                if (this.book.finishStatus == 2) {
                    ToastUtils.postTextToast("该专辑已完结");
                } else if (data.canOp == null || data.canOp.canUpdate) {
                    // Opens the chapter modification page through SchemeRouter, passing the
                    // chapter's mRid.
                    SchemeRouter.createRequest("tmpodcast://open/albummgr?page=modifyTaskChapter&chapterId=" + data.mRid
                            + "&taskId=1").start();
                } else {
                    ToastUtils.postTextToast("该章节当前状态不支持编辑");
                }
                break;
            case 12:
                PlaybackController.getInstance().reportElementEvent(view, "replace");
                PlaybackController.getInstance().reportElementParams(view, reportParams);
                if (this.book.finishStatus == 2) {
                    ToastUtils.postTextToast("该专辑已完结");
                } else if (data.canOp == null || data.canOp.canReplace) {
                    // Replacement goes through uploadCover with the book and chapter ids, and
                    // ReplaceChapterCallback reloads the list when it succeeds.
                    PlaybackController.getInstance().uploadCover(null, book.mBookId, data.mRid, new ReplaceChapterCallback(this, data));
                } else {
                    ToastUtils.postTextToast("该章节当前状态不支持替换");
                }
                break;
            default:
                break;
        }
        // The dialog closes after any item, including refused or unknown actions.
        menuDialog.dismiss();
    }

    public final void showEmptyTip() {
        // The null checks cover calls made before onViewCreated, such as a 9001 event arriving
        // before the view exists.
        if (tipView != null && recyclerView != null) {
            tipView.showTip(KwTipView.TipType.NO_CONTENT, 0, 0, 0);
            recyclerView.setVisibility(View.GONE);
        }
    }

    // sort type 1: ascending, 3: descending
    public final void toggleSortOrder() {
        int newMode;
        // Any mode other than 3 toggles to 3, so the initial 1 becomes 3 and 3 goes back to 1.
        if (book.sortType == 3) {
            newMode = 1;
        } else {
            newMode = 3;
        }

        applySortOrder(newMode);

        // The reload fetches again in the new order, because the presenter holds this same book
        // object.
        presenter.reload();

    }

    public final void applySortOrder(int mode) {
        book.sortType = mode;
        // Only mode 3 gets the descending label and icon; any other value is shown as ascending.
        int nameRes = mode == 3 ? R.string.program_list_order_desc : R.string.program_list_order_asc;
        sortLabel.setText(nameRes);
        if (book.sortType == 3) {
            sortIcon.setText(AppHolder.getAppContext().getResources().getString(R.string.icon_order_desc));
        } else {
            sortIcon.setText(AppHolder.getAppContext().getResources().getString(R.string.icon_order_asc));
        }
    }

}
