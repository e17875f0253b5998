/*
 * Shows locally saved chapter drafts in a bottom sheet built on MultiSectionScrollView, with a
 * header that starts a new chapter upload. onCreateView wires the views, sizes the header and the
 * sheet's enter height, and clears the destroyed flag. onViewCreated registers the AlbumListener,
 * then either shows the state view while PublishManager restores tasks or loads drafts at once.
 * draftListener keeps the list in step with PublishManager events by removing, inserting, moving
 * or reloading rows, and every handler returns early once onDestroyView sets destroyed again.
 * Tapping a row opens the chapter page by task tag, and the more icon opens a menu that is reused.
 */
package com.mironor.album.albummgr.publishchapter;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norravan.mod.bean.BookBean;
import com.norravan.mod.widget.BaseFragment;
import com.norravan.mod.widget.KwRecyclerLinearLayoutManager;
import com.norravan.mod.widget.MenuBottomDialog;
import com.norravan.mod.widget.multisection.MultiSectionScrollView;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.mironor.album.R;
import com.mironor.album.albummgr.widget.StateView;
import com.mironor.album.albummgr.widget.VerticalDecoration;

import app.album.AlbumNavigator;
import app.book.listener.AlbumListener;
import event.EventBus;
import app.player.PlayerFacade;
import report.ReportContext;
import app.toast.ToastUtils;
import app.ui.AppBootstrap;
import app.ui.DensityUtils;
import scheme.SchemeRouter;
import publish.PublishManager;
import publish.PublishState;

import java.util.List;

public class ChapterDraftFragment extends BaseFragment
        implements View.OnClickListener {
    /**
     * Only forwarded to AlbumNavigator when a draft is opened.
     */
    public ReportContext presenter;

    public View rootView;
    public View overlay;
    public StateView stateView;
    public View closeBg;
    public View closeButton;
    public View coverView;
    public MultiSectionScrollView sectionScrollView;
    public RecyclerView recyclerView;
    public View headerView;
    public View sectionLabel;
    /**
     * Created on the first showMenu call and reused afterwards; later calls only swap its data.
     */
    public MenuBottomDialog<PublishState> menuDialog;
    /**
     * Starts true so that listener callbacks and loadDrafts do nothing before onCreateView has
     * wired the views; onDestroyView sets it true again.
     */
    public boolean destroyed = true;

    /**
     * Header aspect ratio of 100:345, used by adjustCoverSize.
     */
    public static final int COVER_ASPECT_SCALE = 100;
    public static final int COVER_ASPECT_WIDTH = 345;
    /**
     * Extra dp added to the header height when computing the sheet's enter height; the smaller
     * value applies while a draft is playing.
     */
    public static final int ENTER_SPACE_WITH_PLAYER = 160;
    public static final int ENTER_SPACE_DEFAULT = 300;

    public static ChapterDraftFragment newInstance(ReportContext presenter) {
        ChapterDraftFragment page = new ChapterDraftFragment();
        page.presenter = presenter;
        return page;
    }

    /**
     * Alpha animations of 200ms on the overlay: fadeOutBg runs when the sheet quits, and fadeInBg
     * runs once the view is created.
     */
    public final void fadeOutBg() {
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(
                overlay,
                View.ALPHA,
                1.0f,
                0.0f
        );
        alphaAnim.setDuration(200);
        alphaAnim.start();
    }

    public final void fadeInBg() {
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(
                overlay,
                View.ALPHA,
                0.0f,
                1.0f
        );
        alphaAnim.setDuration(200);
        alphaAnim.start();
    }

    public final void updateViewVisibility() {
        // Hides the section label and cover when there is no adapter yet or no drafts, and
        // recomputes the enter height in every case.
        if (getDraftAdapter() == null || getDraftAdapter().getData().isEmpty()) {
            sectionLabel.setVisibility(View.INVISIBLE);
            coverView.setVisibility(View.INVISIBLE);
        } else {
            sectionLabel.setVisibility(View.VISIBLE);
            coverView.setVisibility(View.VISIBLE);
        }
        updateEnterHeight();
    }

    @Nullable
    public final ChapterDraftAdapter getDraftAdapter() {
        // Returns null until loadDrafts installs the adapter; the listener handlers use this to
        // choose between a full load and an in-place edit.
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter instanceof ChapterDraftAdapter) {
            return (ChapterDraftAdapter) adapter;
        }
        return null;
    }

    public final void loadDrafts() {
        // Skipped before the view is created, after it is destroyed, and when the fragment has no
        // context.
        if (destroyed || getContext() == null) {
            return;
        }
        List<PublishState> states = PublishManager.getInstance().getAllTasks();
        BaseQuickAdapter adapter = getDraftAdapter();
        // The layout manager, decoration and click listeners are set up only on the first load;
        // later loads replace the data only, so decorations are not stacked.
        if (adapter == null) {
            adapter = new ChapterDraftAdapter(states);
            recyclerView.setLayoutManager(new KwRecyclerLinearLayoutManager(getContext()));
            recyclerView.addItemDecoration(new VerticalDecoration(20f, false));
            recyclerView.setAdapter(adapter);
            adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // Child clicks come only from icon_more, which the adapter registers, so this
                    // opens the menu for that row's draft.
                    PublishState messageInfo = (PublishState) adapter.getData().get(position);
                    showMenu(messageInfo);
                }
            });
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    PublishState messageInfo = (PublishState) adapter.getData().get(position);
                    AlbumNavigator.openPublishChapterNamed(presenter, messageInfo.getTaskTag());
                }
            });
        } else {
            adapter.setNewData(states);
        }
        updateViewVisibility();
    }

    public final void adjustCoverSize() {
        // Header width is the screen width minus 30dp, and its height keeps the 100:345 ratio.
        // Example: a 1080px screen at density 3 gives a width of 1080 − 90 = 990 and a height of
        // 990 × 100 / 345 = 286 after truncation.
        final int width = AppBootstrap.screenWidth - DensityUtils.dpToPx(30);
        ViewGroup.LayoutParams lp = headerView.getLayoutParams();
        // The params are changed in place; this runs from onCreateView, before the view is
        // returned to the framework.
        lp.width = width;
        lp.height = (int) (((float) width * COVER_ASPECT_SCALE) * 1f / COVER_ASPECT_WIDTH);
    }

    public final void bindReportIds() {
        PlayerFacade.getInstance().setElementId(headerView, "localupload");
        PlayerFacade.getInstance().setElementId(closeButton, "close");
        PlayerFacade.getInstance().setElementId(overlay, "close");
    }

    public final void showMenu(final PublishState draft) {
        if (menuDialog == null) {
            menuDialog = new MenuBottomDialog<PublishState>(getContext(),
                    MenuBottomDialog.createMoreMenu(), new MenuBottomDialog.ItemClickListener<PublishState>() {
                @Override
                public void onItemClick(MenuBottomDialog.MenuItem menuItem, PublishState draft, View v) {
                    // Action 20 removes every task sharing the draft's tag from PublishManager;
                    // this menu does not touch the adapter itself.
                    if (20 == menuItem.action) {
                        PlayerFacade.getInstance().setElementId(v, "delete");
                        PublishManager.getInstance().removeTasksByTag(draft.getTaskTag());
                        menuDialog.dismiss();
                    } else if (21 == menuItem.action) {
                        PlayerFacade.getInstance().setElementId(v, "operationplay");
                        // copyInfo is called again for each field; a null result dismisses the
                        // menu without playing.
                        if (draft.copyInfo() == null) {
                            menuDialog.dismiss();
                            return;
                        }
                        BookBean book = new BookBean();
                        book.mBookId = draft.copyInfo().getAlbumId();
                        book.mName = draft.copyInfo().getAlbumTitle();
                        book.mImgUrl = draft.copyInfo().getAlbumDesc();
                        book.mCount = 1;
                        // Plays the draft's local file with the negated save timestamp as its id,
                        // which is negative for any positive timestamp.
                        PlayerFacade.getInstance().playFile(book, -draft.copyInfo().timeMillis,
                                draft.copyInfo().getLocalPath(), draft.copyInfo().getTitle());
                        menuDialog.dismiss();
                    } else if (10 == menuItem.action) {
                        PlayerFacade.getInstance().setElementId(v, "edit");
                        AlbumNavigator.openPublishChapterNamed(presenter, draft.getTaskTag());
                        menuDialog.dismiss();
                    }
                }
            });
            PlayerFacade.getInstance().setPageId(menuDialog, "uploadpop");
        }
        // Called on every open, so the item listener receives the draft of the row just tapped.
        menuDialog.setData(draft);
        if (!menuDialog.isShowing()) {
            menuDialog.show();
            PlayerFacade.getInstance().setElementId(menuDialog.getBottomButton(), "cancel");
        }
    }

    public final void updateEnterHeight() {
        // Enter height is a fraction of the screen height: the header height plus a dp gap.
        // Example: a 286px header at density 3 on a 2340px screen gives (286 + 480) / 2340 ≈ 0.33
        // while a draft plays, and (286 + 900) / 2340 ≈ 0.51 otherwise.
        final int coverHeight = headerView.getLayoutParams().height;
        final int screenHeight = AppBootstrap.screenHeight;
        // A draft plays under a negative chapter id.
        if (PlayerFacade.getInstance().getCurrentChapter3() != null && PlayerFacade.getInstance().getCurrentChapter3().mRid < 0) {
            float enterHeight = (coverHeight + DensityUtils.dpToPx(ENTER_SPACE_WITH_PLAYER))
                    * 1.0f / screenHeight;
            sectionScrollView.setEnterHeight(enterHeight);
        } else {
            float enterHeight = (coverHeight + DensityUtils.dpToPx(ENTER_SPACE_DEFAULT))
                    * 1.0f / screenHeight;
            sectionScrollView.setEnterHeight(enterHeight);
        }
    }

    @Override
    public void onClick(View v) {
        // Click reporting wraps the handling, with the before-hook first and onViewClicked last,
        // for every registered view, including rootView and the scroll view, which trigger nothing
        // else here.
        EventCollector.getInstance().onViewClickedBefore(v);
        if (v == closeButton || v == overlay) {
            // The close button and the overlay both start the sheet's quit; the fragment itself
            // closes later through onCloseRequested.
            sectionScrollView.quit();
        } else if (v == headerView) {
            // 未登录用户先登录
            if (!PlayerFacade.getInstance().isLoggedIn()) {
                PlayerFacade.getInstance().openLoginPage();
                ToastUtils.postTextToastSafe("请先登录");
            } else {
                // Opens the create-chapter page through SchemeRouter with an empty audio path.
                final String uri = "tmpodcast://open/albummgr?page=createChapter&audioPath=";
                SchemeRouter.createRequest(uri).start();
            }
        }
        EventCollector.getInstance().onViewClicked(v);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View ret = inflater.inflate(R.layout.album_fragment_chapter_draft,
                container, false);
        PlayerFacade.getInstance().setPageId(ret, "uploadpop");
        rootView = ret;
        overlay = ret.findViewById(R.id.v_bg);
        stateView = ret.findViewById(R.id.state_view);
        closeBg = ret.findViewById(R.id.ic_close_bg);
        closeButton = ret.findViewById(R.id.ic_close);
        coverView = ret.findViewById(R.id.iv_cover);
        sectionScrollView = ret.findViewById(R.id.multiple_section_scroll_view);
        recyclerView = ret.findViewById(R.id.recycler_view);
        sectionLabel = ret.findViewById(R.id.tv_sec);
        headerView = ret.findViewById(R.id.iv_header);
        // adjustCoverSize must run before updateEnterHeight, which reads the header height it
        // sets.
        adjustCoverSize();
        updateEnterHeight();
        sectionScrollView.setOnQuitListener(new MultiSectionScrollView.OnQuitListener() {
            @Override
            public void onQuit() {
                // When the sheet quits, the close controls are hidden and the overlay fades out.
                closeBg.setVisibility(View.INVISIBLE);
                closeButton.setVisibility(View.INVISIBLE);
                fadeOutBg();
            }

            @Override
            public void onCloseRequested() {
                // close() is not called directly but posted as an EventBus task.
                EventBus.getInstance().post(new EventBus.Task() {
                    @Override
                    public void call() {
                        close();
                    }
                });
            }
        });
        rootView.setOnClickListener(this);
        headerView.setOnClickListener(this);
        ret.setOnClickListener(this);
        sectionScrollView.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        overlay.setOnClickListener(this);
        // Cleared only after every view field is assigned, because the listener callbacks and
        // loadDrafts touch those fields.
        destroyed = false;
        bindReportIds();
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, ret);
        return ret;
    }

    @Override
    public void onDestroyView() {
        destroyed = true;
        // Pairs with the register call in onViewCreated.
        EventBus.getInstance().unregister(AlbumListener.LISTENER_CLASS, draftListener);
        super.onDestroyView();
    }

    public final AlbumListener draftListener = new AlbumListener() {

        @Override
        public void onAlbumLoaded(String id) {
            if (destroyed) {
                return;
            }
            ChapterDraftAdapter adapter = getDraftAdapter();
            if (adapter == null) {
                loadDrafts();
            } else {
                List<PublishState> states = adapter.getData();
                // Removes the first row whose task tag equals id and refreshes the label and
                // cover; if there is no adapter yet, it falls back to a full load.
                for (int i = 0; i < states.size(); i++) {
                    if (states.get(i).getTaskTag().equals(id)) {
                        adapter.remove(i);
                        updateViewVisibility();
                        break;
                    }
                }
            }
        }

        // Handled as removal of the old id; newId is not used.
        public void onDraftReplaced(String id, String newId) {
            onAlbumLoaded(id);
        }

        @Override
        public void onPlayResumed(String id) {
            if (destroyed) {
                return;
            }
            ChapterDraftAdapter adapter = getDraftAdapter();
            if (adapter == null) {
                loadDrafts();
            } else {
                // Inserts at the top the task PublishManager holds for id; an unknown id changes
                // nothing.
                PublishState entity = PublishManager.getInstance().getTaskByTag(id);
                if (entity != null) {
                    adapter.addData(0, entity);
                    updateViewVisibility();
                }
            }
        }

        @Override
        public void onStatusChanged(int status) {
            if (destroyed) {
                return;
            }
            // Hides the restoring indicator shown by onViewCreated and reloads from
            // PublishManager.
            stateView.setVisibility(View.INVISIBLE);
            loadDrafts();
        }

        @Override
        public void onPlayStopped(String id) {
            if (destroyed) {
                return;
            }
            ChapterDraftAdapter adapter = getDraftAdapter();
            if (adapter == null) {
                loadDrafts();
            } else if (!TextUtils.isEmpty(id)) {
                List<PublishState> list = adapter.getData();
                int index = -1;
                for (int i = 0; i < list.size(); i++) {
                    if (id.equals(list.get(i).getTaskTag())) {
                        index = i;
                        break;
                    }
                }
                // Moves the matched row to the top by editing the adapter's list directly, then
                // refreshes every position from 0 up to its old one. Example: index 3 with no
                // header gives a range of 4 items, positions 0 to 3.
                if (index != -1) {
                    PublishState bean = list.remove(index);
                    if (bean == null) {
                        return;
                    }
                    list.add(0, bean);
                    adapter.notifyItemRangeChanged(0, index + adapter.getHeaderLayoutCount() + 1);
                }
            }
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getInstance().register(AlbumListener.LISTENER_CLASS, draftListener);
        coverView.setVisibility(View.INVISIBLE);
        // While PublishManager is still restoring tasks, only the state view is shown;
        // onStatusChanged later hides it and loads the drafts.
        if (PublishManager.getInstance().hasRestoringTasks()) {
            stateView.setVisibility(View.VISIBLE);
        } else {
            stateView.setVisibility(View.INVISIBLE);
            loadDrafts();
        }
        fadeInBg();
    }

    /**
     * Swipe-back is disabled for this page.
     */
    @Override
    public boolean isNeedSwipeBack() {
        return false;
    }
}
