/*
 * Shows an album's chapters in pages of 50, with a sticky header that holds a sort toggle, the
 * chapter total and a play-all button, and lets the user play, edit or delete a chapter. Page URLs
 * are built from the album id, page number, page size, sortOrder and listType, so toggling sort
 * only rewrites the header and reloads the first page. Playback and chapter events go through a
 * ProgramPresenter that is created in onCreate and detached in onDestroy. The presenter pushes the
 * button state back through updatePlayButton, and the play-all click returns that state to it.
 */
package com.mironor.album.detail.program;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norravan.mod.bean.BookBean;
import com.norravan.mod.bean.ChapterBean;
import com.norravan.mod.widget.MenuBottomDialog;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.mironor.album.R;

import app.album.AlbumManager;
import app.album.AlbumNavigator;
import app.dialog.InputDialog;
import app.player.PlayerFacade;
import app.player.ReportIds;
import app.support.AppHolder;
import app.toast.ToastUtils;

import albumdata.AlbumInfo;
import albumdata.ChapterFilter;

import base.ChapterDataSource;
import loader.DataLoader;
import listdata.ListResult;

import dataparser.DataParser;
import loader.PageLoader;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import report.ReportContext;

public class ProgramFragment extends DetailPageContentFragment<ListResult<List<ChapterBean>>>
        implements View.OnClickListener, ProgramContract.ProgramViewContract {

    /**
     * Page size passed to every PageLoader that createPageData builds.
     */
    public static final int PAGE_SIZE = 50;
    /**
     * Play-button states set by the presenter; handlePlayAction pauses on STATE_PLAYING, resumes
     * on STATE_PAUSED and plays from index 0 on the other two.
     */
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_QUEUED = 3;
    public static final int STATE_ALL = 4;

    /**
     * Set by newInstance; its sort order seeds sortOrder, and item clicks write the current
     * sortOrder back into it.
     */
    public AlbumInfo album;
    /**
     * Sent in the chapter list URL, copied to BookBean.listStatus on play, and mapped by
     * getListTag to a reporting tag (11, 10, or anything else).
     */
    public int listType;
    /**
     * A value of 3 shows the descending label and icon, and any other value shows ascending;
     * toggleSort moves between 3 and 1.
     */
    public int sortOrder;
    public int playState;
    /**
     * Server total from the first page, lowered by one for each removed chapter; it is shown as
     * "(n)" and handed to the album or BookBean before playback.
     */
    public int chapterCount;
    public int loadedCount;
    /**
     * Always reset to null in onViewCreated before bindData, so from this fragment the presenter
     * never takes its STATE_QUEUED branch.
     */
    public ChapterFilter filter;
    /**
     * Most recent loader from createPageData; onRefreshSuccess reads the loaded count from it.
     */
    public PageLoader pageLoader;
    public DataLoader loader;
    /**
     * The inherited presenter field holds the ReportContext that is passed to playback and
     * navigation; this field holds the actual presenter.
     */
    public ProgramPresenter presenter2;
    public TextView totalText;
    public View stickyView;
    public TextView sortText;
    public ImageView sortIcon;
    public TextView playAllButton;
    public TextView playAllText;
    /**
     * Built on the first menu open and reused afterwards; each showMenu call rebinds its title and
     * data.
     */
    public MenuBottomDialog<ChapterBean> menuDialog;

    public static ProgramFragment newInstance(AlbumInfo bean, int type, ReportContext info) {
        ProgramFragment fragment = new ProgramFragment();
        fragment.album = bean;
        // The report context goes into the inherited presenter field, which later calls pass to
        // the presenter and the navigator.
        fragment.presenter = info;
        fragment.listType = type;
        fragment.sortOrder = bean.getSortOrder();
        return fragment;
    }

    @Override
    public BaseQuickAdapter createAdapter() {
        // The adapter is created once and later calls return the same instance, which is how the
        // presenter reaches the list data through createAdapter().
        if (adapter == null) {
            adapter = new ProgramAdapter(null);
            ChapterItemListener listener = new ChapterItemListener();
            adapter.setOnItemClickListener(listener);
            adapter.setOnItemChildClickListener(listener);
            // No off-screen rows are cached, so rows scrolled back into view are rebound by the
            // adapter.
            recyclerView.setItemViewCacheSize(0);
        }
        return adapter;
    }

    @Override
    public void onInitLayout(LayoutInflater inflater, FrameLayout stickyLayout) {
        // Because attachToRoot is true, inflate returns stickyLayout itself, so hiding stickyView
        // hides the whole header until setListData reveals it.
        stickyView = inflater.inflate(R.layout.layout_album_program_list_sticky, stickyLayout, true);
        stickyView.setVisibility(View.INVISIBLE);

        View sortLayout = stickyView.findViewById(R.id.ll_sort);
        sortLayout.setOnClickListener(this);
        PlayerFacade.getInstance().setElementId(sortLayout, "sort");

        sortText = stickyView.findViewById(R.id.tv_sort);
        sortIcon = stickyView.findViewById(R.id.iv_sort);
        sortText.setText(this.sortOrder == 3 ? R.string.program_list_order_desc : R.string.program_list_order_asc);
        if (this.sortOrder == 3) {
            this.sortIcon.setImageResource(R.drawable.icon_program_list_sort_desc);
        } else {
            this.sortIcon.setImageResource(R.drawable.icon_program_list_sort_asc);
        }

        playAllButton = stickyView.findViewById(R.id.album_play_all_btn);
        playAllText = stickyView.findViewById(R.id.album_play_all_tv);
        // The icon button and its text share one handler, so either one triggers play-all.
        playAllButton.setOnClickListener(this::onPlayAllClick);
        playAllText.setOnClickListener(this::onPlayAllClick);
        totalText = stickyView.findViewById(R.id.album_total_tv);
    }

    @Override
    public void onFirstPageSuccess(ListResult<List<ChapterBean>> data) {
        // This is the server total, not the list size: with 120 chapters and 50 loaded, the header
        // reads "(120)".
        this.chapterCount = data.getTotal();
        handleFirstPage(data);
        if (this.totalText != null) {
            totalText.setText(String.format(Locale.getDefault(), "(%d)", this.chapterCount));
        }
    }

    @Override
    public void onRefreshSuccess(ListResult<List<ChapterBean>> data) {
        // Records how many items the loader has so far before the refreshed page is prepended.
        this.loadedCount = this.pageLoader.getLoadedCount();
        super.prependPage(data);
    }

    @Override
    public void setListData(List items) {
        super.setListData(items);
        // Positions may shift whenever the list is replaced, so the presenter rescans for the
        // playing chapter before rows are marked again.
        if (presenter2 != null) {
            // 重新查询正在播放的item位置
            presenter2.refreshItems();
        }
        stickyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void removeChapter(long chapterId) {
        if (adapter == null) {
            return;
        }
        // Removes in place from the adapter's backing list only the first chapter whose mRid
        // matches; chapterCount drops only on a match, so "(120)" becomes "(119)".
        List data = adapter.getData();
        Iterator iterator = data.iterator();
        while (iterator.hasNext()) {
            ChapterBean chapter = (ChapterBean) iterator.next();
            if (chapter.mRid == chapterId) {
                iterator.remove();
                --this.chapterCount;
                break;
            }
        }

        if (this.totalText != null) {
            totalText.setText(String.format(Locale.getDefault(), "(%d)", this.chapterCount));
        }
        // Redraws the whole list, and switches to the empty state once the last loaded chapter is
        // gone.
        adapter.notifyDataSetChanged();
        if (data.size() == 0) {
            showEmptyState();
        }
    }

    @Override
    public void updatePlayButton(String text, int newState) {
        // Stored so that the next play-all click tells the presenter whether to pause, resume or
        // start; only STATE_PLAYING shows the playing icon.
        playState = newState;
        playAllText.setText(text);
        if (STATE_PLAYING == newState) {
            playAllButton.setText(AppHolder.getAppContext().getResources().getString(R.string.icon_temp_play_ing));
        } else {
            playAllButton.setText(AppHolder.getAppContext().getResources().getString(R.string.icon_temp_play));
        }
    }

    @Override
    public void onClick(View view) {
        // The before/after EventCollector calls bracket the click for reporting; only the sort
        // layout is handled here.
        EventCollector.getInstance().onViewClickedBefore(view);
        if (view.getId() == R.id.ll_sort) {
            toggleSort();
        }
        EventCollector.getInstance().onViewClicked(view);
    }

    @Override
    public DataParser<ListResult<List<ChapterBean>>> createParser() {
        return new ChapterDataSource();
    }

    @Override
    public PageLoader createPageData(int pageIndex) {
        // The anonymous loader reads album, sortOrder and listType when each URL is built, so a
        // reload after toggleSort requests the new order.
        pageLoader = new PageLoader(pageIndex, PAGE_SIZE) {
            @Override
            public String getUrl(int pgNo, int pageSize) {
                return ReportIds.getChapterListUrl(album.getAlbumId(), pgNo, pageSize, sortOrder, listType);
            }
        };
        return pageLoader;
    }

    @Override
    public void onLoadMoreSuccess(ListResult<List<ChapterBean>> data) {
        appendPage(data);
    }

    @Override
    public void onPlayStopped() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must exist before onViewCreated calls bindData; onStart registers its
        // player and event-bus listeners.
        presenter2 = new ProgramPresenter();
        presenter2.attachView(this);
        presenter2.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the presenter's listeners before detaching, so no later player or delete
        // event reaches this fragment.
        presenter2.onStop();
        presenter2.detachView();
    }

    @Override
    public void onChapterSelected(ChapterBean chapterBean) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        PlayerFacade.getInstance().setPageId(view, getListTag());
        PlayerFacade.getInstance().setElementId(view, getListTag());
        // Clears the filter and then binds, which computes the initial play-button text and state.
        resetFilter();
        presenter2.bindData(album, filter);
    }

    public final void onPlayAllClick(View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        // The album gets the current total before playback; the loaded adapter data, not the full
        // album, is what the presenter queues.
        album.setChapterCount(this.chapterCount);
        presenter2.handlePlayAction(playState, adapter.getData(), presenter);
        EventCollector.getInstance().onViewClicked(view);
    }

    @Override
    public boolean isAttached() {
        return getActivity() != null && isAdded();
    }

    public final void resetFilter() {
        filter = null;
    }

    public final String getListTag() {
        String tag;
        // Maps listType 11 to "detailpublish", 10 to "detailunpublish" and anything else to
        // "detailall"; the result is used as the page and element id for the list and the menu
        // dialog.
        if (11 == listType) {
            tag = "detailpublish";
        } else if (10 == listType) {
            tag = "detailunpublish";
        } else {
            tag = "detailall";
        }
        return tag;
    }

    public final void showDeleteDialog(final ChapterBean chapter) {
        // Asks for a deletion reason of up to 50 characters shown in 3 lines, and passes the
        // entered text to deleteChapter.
        InputDialog dialog = new InputDialog.Builder(getActivity())
                .setTitle("删除音频")
                .setHint("请填写删除理由(必填)")
                .setMaxLength(50)
                .setMaxLines(3, TextUtils.TruncateAt.MIDDLE)
                .setDesc(requireActivity().getString(R.string.album_delete_input_subtitle, chapter.mName))
                .setCallback(s -> deleteChapter(chapter, s))
                .create();
        dialog.showDialog();
    }

    public final void deleteChapter(ChapterBean chapter, String deleteReason) {
        // Only requests the deletion; the row disappears later, when the presenter's listener
        // receives onDeleteChapterSuc and calls removeChapter.
        AlbumManager.getInstance().deleteChapter(chapter.mBookId, chapter.mRid, deleteReason);
    }

    public void setReportContext(ReportContext info) {
        presenter = info;
    }

    public final void toggleSort() {
        // Any value other than 3 becomes 3 (descending) and 3 becomes 1, so an initial order of 1
        // goes to 3 and back to 1.
        int newSort = sortOrder == 3 ? 1 : 3;
        applySortOrder(newSort);
        reloadFirstPage();
    }

    public final void applySortOrder(int order) {
        // Updates only the state and the header; the caller reloads the data.
        this.sortOrder = order;
        sortText.setText(this.sortOrder == 3 ? R.string.program_list_order_desc : R.string.program_list_order_asc);
        if (this.sortOrder == 3) {
            this.sortIcon.setImageResource(R.drawable.icon_program_list_sort_desc);
        } else {
            this.sortIcon.setImageResource(R.drawable.icon_program_list_sort_asc);
        }
    }

    public class ChapterItemListener implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Before playing, the album gets the current sort and the BookBean gets listType and
            // the total, then all loaded chapters go to the player starting at the tapped
            // position.
            album.setSortOrder(sortOrder);
            BookBean bookBean = album.getBookBean();
            bookBean.listStatus = listType;
            bookBean.mCount = chapterCount;
            presenter2.playChapter(bookBean, ProgramFragment.this.adapter.getData(), presenter, position, 0);
        }

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            List data = adapter.getData();
            // Ignores out-of-range positions and non-chapter items; only the menu child view opens
            // a menu.
            if (position >= data.size() || position < 0) {
                return;
            }

            Object obj = data.get(position);
            if (!(obj instanceof ChapterBean)) {
                return;
            }

            ChapterBean chapter = (ChapterBean) obj;

            int viewId = view.getId();
            if (viewId == R.id.album_item_menu) {
                this.showMenu(chapter);
            }
        }

        public final void showMenu(final ChapterBean chapter) {
            if (AppHolder.getCurrentActivity() == null) {
                return;
            }

            // The dialog and its menu items are built from the first chapter only; the listener
            // acts on option, the data bound by setData, so later opens act on the chapter that
            // was just tapped.
            if (menuDialog == null) {
                menuDialog = new MenuBottomDialog<ChapterBean>(AppHolder.getCurrentActivity(),
                        MenuBottomDialog.createChapterMenu(chapter),
                        new MenuBottomDialog.ItemClickListener<ChapterBean>() {
                            @Override
                            public void onItemClick(MenuBottomDialog.MenuItem item, ChapterBean option, View view) {
                                // Action 10 edits only when canOp allows updates and otherwise
                                // shows a toast; action 20 asks for a reason when status is 2 or 6
                                // and otherwise deletes with an empty reason; the dialog is
                                // dismissed after any action.
                                if (item.action == 10) {
                                    PlayerFacade.getInstance().setElementId(view, "editsong");
                                    if (option.canOp!=null && option.canOp.canUpdate) {
                                        AlbumNavigator.openModifyChapter(presenter, option.mRid);
                                    } else {
                                        ToastUtils.postTextToast("请审核完成后再修改");
                                    }
                                } else if (item.action == 20) {
                                    PlayerFacade.getInstance().setElementId(view, "deletesong");
                                    if (option.status == 2 || option.status == 6) {
                                        showDeleteDialog(option);
                                    } else {
                                        deleteChapter(option, "");
                                    }
                                }
                                menuDialog.dismiss();
                            }
                        });
                PlayerFacade.getInstance().setPageId(menuDialog, getListTag());
            }
            // Re-tags the close button and rebinds the title and chapter each time the menu is
            // shown, whether the dialog is new or reused.
            PlayerFacade.getInstance().setElementId(menuDialog.getBottomButton(), "closemenu");
            menuDialog.setTitle("编辑单曲：" + chapter.mName);
            menuDialog.setData(chapter);
            menuDialog.show();
        }
    }
}
