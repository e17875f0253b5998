/*
 * Shows a task-management screen for one task, with an album header, a three-tab pager of content
 * pages and a "more" menu of task actions. The header layout is inflated asynchronously into a
 * container made in createHeaderContent; once it is attached, initView binds the views and
 * loadTaskAlbum fetches the task detail. The detail parses into taskBean, which is then drawn into
 * the header and used to build the pager. The menu, the header buttons and the give-up and finish
 * requests all read taskBean and update its status fields from server replies. A BookListener
 * registered for the fragment's lifetime reloads the detail when a book is published.
 */
package com.lordaren.atool.task.detail.mgrpage;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norravan.mod.bean.BookBean;
import com.norravan.mod.receiver.network.NetworkStateUtil;
import com.norravan.mod.widget.MenuBottomDialog;
import com.norravan.mod.widget.indicator.base.CommonContainer;
import com.norravan.mod.widget.indicator.ui.anchor.AnchorCommonContainer;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.lordaren.atool.task.R;
import com.lordaren.atool.task.detail.TaskHeaderBaseFragment;
import com.lordaren.atool.task.detail.mgrpage.content.TaskMgrContentFragment;

import app.book.listener.BookEvents;
import app.book.listener.BookListener;

import app.image.ImageLoader;

import app.nav.ViewModeListener;

import app.support.AppHolder;

import app.task.PlaybackController;
import app.task.TaskJsonParser;
import app.task.TaskUrls;

import app.toast.ToastUtils;

import app.dialog.ConfirmDialog;

import app.ui.DensityUtils;

import imageloader.ImageLoadOptions;

import scheme.SchemeRouter;

import viewpager.bridge.ViewPager2Host;

import network.HttpClient2;

import http.HttpRequest;
import net.jalvovia.HttpResponse;

import bean.TaskBean;

import tabmodel.TaskTab;

import event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class TaskMgrFragment extends TaskHeaderBaseFragment {

    /**
     * Sets the ids straight on the fields rather than through an arguments Bundle, so onCreate and
     * every later request read these values as given here.
     */
    public static TaskMgrFragment newInstance(int taskType, long taskId, long secondaryId) {
        TaskMgrFragment taskMgrFragment = new TaskMgrFragment();
        taskMgrFragment.taskType = taskType;
        taskMgrFragment.taskId = taskId;
        taskMgrFragment.secondaryId = secondaryId;
        return taskMgrFragment;
    }

    public boolean headerInflated;
    public View downloadBtn;
    public View uploadBtn;
    public View calendarBtn;
    public int taskType;
    public long taskId;
    public long secondaryId;
    public View topTipContainer;
    public TextView topTipDesc;
    public SimpleDraweeView coverView;
    public TextView albumNameTv;
    public TextView incomePercentTv;
    public TextView doneProgressTv;
    public TaskBean taskBean;
    /**
     * Cached across showings and reused; its menu data is replaced each time it is shown.
     */
    public MenuBottomDialog<Object> moreDialog; // For more
    public TextView topTipIcon;
    public FrameLayout headerContainer;

    /**
     * Shared by the placeholder load in initView and the URL load in bindAlbumHeader, so both use
     * the same 14dp rounding and default album image.
     */
    public final ImageLoadOptions imageOptions = new ImageLoadOptions.ImageOptionsBuilder().setRoundRadius(DensityUtils.dpToPx(14.0f)).setPlaceholderRes(R.drawable.icon_default_album).setErrorRes(R.drawable.icon_default_album).build();

    /**
     * Holds "tasktype" and "taskid" from onCreate and is attached to several reported elements so
     * their events carry the task identity.
     */
    public final Map<String, String> reportParams = new HashMap<>();

    /**
     * Registered in onCreate and unregistered in onDestroy. Each callback except onBookPublished
     * only forwards its arguments to BookEvents, with this listener as the first argument.
     * onBookPublished reloads the task detail without rebuilding the pager.
     */
    public final BookListener bookListener = new BookListener() {
        @Override
        public void onAlbumRenamed(long albumId, String text) {
            BookEvents.notifyAlbumRenamed(this, albumId, text);
        }
        @Override
        public void onBookUpdated(BookBean bookBean) {
            BookEvents.notifyBookUpdated(this, bookBean);
        }

        @Override
        public void onListRefresh() {
            BookEvents.notifyListChanged(this);
        }

        @Override
        public void onChapterRenamed(long albumId, long chapterId, String text) {
            BookEvents.notifyChapterRenamed(this, albumId, chapterId, text);
        }

        @Override
        public void onChapterInfoUpdate(long albumId, long chapterId) {
            BookEvents.notifyChapterInfoUpdate(this, albumId, chapterId);
        }

        @Override
        public void onChapterPublish(long albumId, long chapterId) {
            BookEvents.notifyChapterPublished(this, albumId, chapterId);
        }

        @Override
        public void onDeleteAlbumSuc(long albumId) {
            BookEvents.notifyAlbumDeleted(this, albumId);
        }

        @Override
        public void onDeleteChapterSuc(long albumId, long chapterId) {
            BookEvents.notifyChapterDeleted(this, albumId, chapterId);
        }

        @Override
        public void onChapterTitleChanged(long albumId, long chapterId, String text) {
            BookEvents.notifyChapterRenamed(this, albumId, chapterId, text);
        }

        @Override
        public void onBookPublished(@NonNull BookBean bookBean) {
            TaskMgrFragment.this.loadTaskAlbum(false);
        }
    };

    /**
     * Runs as the AsyncLayoutInflater callback. getHost() is null once the fragment is detached,
     * so a late inflation is dropped. headerInflated must be set before initView, because initView
     * calls loadTaskAlbum, which returns early while the flag is false.
     */
    private void onHeaderInflated(View view, int resId, ViewGroup parent) {
        if (getHost() != null && view.getParent() == null) {
            this.headerInflated = true;
            this.headerContainer.addView(view);
            initView(view);
        }
    }

    /**
     * On success, finishStatus becomes 0, which buildMoreMenu labels as under review and which the
     * menu handler answers with a review toast. An unsuccessful response shows the failure toast.
     */
    private void onApplyResult(HttpResponse httpResponse) {
        if (httpResponse.isSuccess()) {
            try {
                if (this.taskBean != null) {
                    this.taskBean.finishStatus = 0;
                }
                ToastUtils.postTextToast("申请完结审核中");
                return;
            } catch (Exception unused) {
            }
        }
        ToastUtils.postTextToast("申请完结异常");
    }

    /**
     * A failed response or a body that fails to parse changes nothing on screen. A null parse
     * result still overwrites taskBean, which makes showMoreMenu return early and onClick ignore
     * the header buttons. initPager is true only on the first load from initView, so later reloads
     * refresh the header but keep the existing pager.
     */
    private void onTaskAlbumLoaded(boolean initPager, HttpResponse httpResponse) {
        if (httpResponse.isSuccess()) {
            TaskBean parsed = TaskJsonParser.parseTaskDetail(httpResponse.getBodyText());
            this.taskBean = parsed;
            if (parsed != null) {
                bindAlbumHeader(parsed);
                if (initPager) {
                    setupPager(this.taskBean.getBookBean());
                }
            }
        }
    }

    /**
     * Success needs both a successful HTTP response and a JSON "code" of 200. In that case
     * observers of ViewModeListener are told to switch to the given-up mode. For any other code
     * the server's "msg" is shown. A failed HTTP response or a parse error shows nothing.
     */
    private void onGiveUpResult(HttpResponse httpResponse) {
        if (httpResponse.isSuccess()) {
            try {
                JSONObject jSONObject = new JSONObject(httpResponse.getBodyText());
                if (jSONObject.optLong("code") == 200) {
                    ToastUtils.postTextToast("已成功放弃");
                    // 9001 marks the task as given up
                    this.taskBean.taskStatus = 9001;
                    EventBus.getInstance().notifyObservers(ViewModeListener.classGetter, new EventBus.ObjectTask<ViewModeListener>() {
                        @Override
                        public void call() {
                            ob.setViewMode(9001);
                        }
                    });
                    return;
                }
                ToastUtils.postTextToast(jSONObject.optString("msg"));
            } catch (Exception unused) {
            }
        }
    }

    /**
     * The action numbers match the items built in buildMoreMenu: 4 edit album, 5 apply to finish,
     * 6 view contract, 7 give up. Each branch dismisses the dialog after acting.
     */
    private void onMoreMenuItemClick(MenuBottomDialog.MenuItem menuItem, Object obj, View view) {
        int itemId = menuItem.action;
        if (itemId == 4) {
            PlaybackController.getInstance().reportElementEvent(view, "editalbum");
            PlaybackController.getInstance().reportElementParams(view, this.reportParams);
            if (this.taskBean.finishStatus == 2) {
                ToastUtils.postTextToast("该专辑已完结");
            } else {
                SchemeRouter.createRequest("tmpodcast://open/albummgr?page=modifyTaskAlbum&albumId=" + this.taskBean.albumId + "&taskId=" + this.taskId).start();
            }
            this.moreDialog.dismiss();
        } else if (itemId == 5) {
            PlaybackController.getInstance().reportElementEvent(view, "apply");
            PlaybackController.getInstance().reportElementParams(view, this.reportParams);
            // For example, finishStatus 1 sends the finish request, 0 shows the under-review toast
            // and 3 asks for more chapters. Status 2 only closes the menu.
            int finishStatus = this.taskBean.finishStatus;
            if (finishStatus == 1) {
                requestApply();
            } else if (finishStatus == 0) {
                ToastUtils.postTextToast("审核中");
            } else if (3 == finishStatus) {
                ToastUtils.postTextToast("请更新更多章节");
            }
            this.moreDialog.dismiss();
        } else if (itemId == 6) {
            PlaybackController.getInstance().reportElementEvent(view, "contract");
            PlaybackController.getInstance().reportElementParams(view, this.reportParams);
            SchemeRouter.createRequest("tmpodcast://open/albumSign?action=0&albumId=" + this.taskBean.albumId + "&contractId=" + this.taskBean.contractId).start();
            this.moreDialog.dismiss();
        } else if (itemId == 7) {
            showGiveUpDialog();
            this.moreDialog.dismiss();
        }
    }

    /**
     * Wraps the give-up request between the EventCollector before and after click calls, matching
     * the pattern used in onClick.
     */
    private void onGiveUpConfirmed(View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        requestGiveUp();
        EventCollector.getInstance().onViewClicked(view);
    }

    // Inner classes
    public static class TaskMgrTabPageAdapter extends FragmentStateAdapter {
        /**
         * Tab list and position are read together: position n creates the content page for
         * tabs.get(n).getType().
         */
        public final List<TaskTab> tabs;
        public final BookBean bookBean;
        public int taskType;
        public long taskId;

        public TaskMgrTabPageAdapter(@NonNull Fragment fragment, List<TaskTab> tabs, BookBean bookBean, int taskType, long taskId) {
            super(fragment);
            this.tabs = tabs;
            this.bookBean = bookBean;
            this.taskType = taskType;
            this.taskId = taskId;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Each page gets the object returned by bookBean.newInstance() together with its tab's
            // type and the task ids.
            return TaskMgrContentFragment.create(bookBean.newInstance(), tabs.get(position).getType(), taskType, taskId);
        }

        @Override
        public int getItemCount() {
            return tabs.size();
        }
    }


    /**
     * Labels the finish item from taskBean.finishStatus: 0 under review, 1 apply, 2 finished, 3
     * update more chapters. With no taskBean, or any other status, the label stays "申请完结". The
     * give-up item is added only when taskType is 0, so the menu has three or four items.
     */
    public MenuBottomDialog.MenuData buildMoreMenu() {
        MenuBottomDialog.MenuData menuData = new MenuBottomDialog.MenuData();
        menuData.title = "更多";
        menuData.cancelText = "取消";
        menuData.items = new ArrayList<>();
        MenuBottomDialog.MenuItem menuItem = new MenuBottomDialog.MenuItem();
        menuItem.label = "编辑专辑";
        menuItem.iconRes = com.example.basemodule.R.string.icon_draft_edit;
        menuItem.action = 4;
        menuData.items.add(menuItem);
        MenuBottomDialog.MenuItem menuItem2 = new MenuBottomDialog.MenuItem();
        menuItem2.label = "申请完结";
        TaskBean taskBean = this.taskBean;
        if (taskBean != null) {
            int finishStatus = taskBean.finishStatus;
            if (finishStatus == 0) {
                menuItem2.label = "完结审核中";
            } else if (finishStatus == 2) {
                menuItem2.label = "已完结";
            } else if (finishStatus == 1) {
                menuItem2.label = "申请完结";
            } else if (finishStatus == 3) {
                menuItem2.label = "请更新更多章节";
            }
        }
        menuItem2.iconRes = com.example.basemodule.R.string.icon_album_complete;
        menuItem2.action = 5;
        menuData.items.add(menuItem2);
        MenuBottomDialog.MenuItem menuItem3 = new MenuBottomDialog.MenuItem();
        menuItem3.label = "查看合同";
        menuItem3.iconRes = com.example.basemodule.R.string.icon_view_album_contract;
        menuItem3.action = 6;
        menuData.items.add(menuItem3);
        if (this.taskType == 0) {
            MenuBottomDialog.MenuItem menuItem4 = new MenuBottomDialog.MenuItem();
            menuItem4.label = "放弃任务";
            menuItem4.iconRes = com.example.basemodule.R.string.icon_give_up_task;
            menuItem4.action = 7;
            menuData.items.add(menuItem4);
        }

        // Building the menu also notifies every BookListener of a publish of the current book.
        // That includes this fragment's own listener, which reloads the task detail, so each
        // showing of the menu triggers a fresh detail request.
        EventBus.getInstance().notifyObservers(BookListener.CLASS_PROVIDER, new EventBus.ObjectTask<BookListener>() {
            @Override
            public void call() {
                ob.onBookPublished(TaskMgrFragment.this.taskBean.getBookBean());
            }
        });
        return menuData;
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // Written once at creation, so the report parameters reflect the ids given to newInstance.
        this.reportParams.put("tasktype", "" + this.taskType);
        this.reportParams.put("taskid", "" + this.taskId);
        // Paired with the unregister in onDestroy so the listener lives exactly as long as the
        // fragment.
        EventBus.getInstance().register(BookListener.CLASS_PROVIDER, this.bookListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(BookListener.CLASS_PROVIDER, this.bookListener);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Sets up the title bar and its reporting first. The header content waits for the
        // asynchronous inflation below.
        PlaybackController.getInstance().setElementValue(view, "taskmanage");
        setBottomVisible(false);
        this.titleBar.setBackListener(this::close);
        this.titleBar.setMainTitle("任务管理");
        this.titleBar.setRightText(R.string.icon_vertical_menu);
        this.titleBar.setRightListener(this::showMoreMenu);
        PlaybackController.getInstance().reportElementEvent(this.titleBar.getRightContainer(), "topmenu");
        PlaybackController.getInstance().reportElementParams(this.titleBar.getRightContainer(), this.reportParams);
        PlaybackController.getInstance().reportElementEvent(this.titleBar.getBackView(), "return");

        AsyncLayoutInflater asyncLayoutInflater = new AsyncLayoutInflater(view.getContext());
        // Inflates off the main thread against headerContainer as parent, without attaching.
        // onHeaderInflated attaches the view only if it has no parent yet.
        asyncLayoutInflater.inflate(R.layout.task_mgr_page_header_layout, this.headerContainer, (view1, resId, parent) -> onHeaderInflated(view1, resId, parent));
    }

    @Override
    public View createHeaderContent(Context context, ViewGroup viewGroup) {
        FrameLayout frameLayout = new FrameLayout(context);
        this.headerContainer = frameLayout;
        // -1 is MATCH_PARENT for both width and height, so the header container fills its slot.
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        return this.headerContainer;
    }

    public final void bindAlbumHeader(TaskBean taskBean) {
        // Skips the update when the fragment is detached, when there is no data, or when the
        // header views are not yet bound by initView.
        if (getHost() != null && taskBean != null && this.headerInflated) {
            ImageLoader.getLoader().loadUrl(this.coverView, taskBean.albumPic, this.imageOptions);
            int tipType = taskBean.status;
            // Status 201 and 202 show the tip row with the interrupt or wait color and background,
            // and both use statusDesc as the text. Any other status hides the row.
            if (tipType == 201) {
                this.topTipContainer.setVisibility(View.VISIBLE);
                this.topTipDesc.setText(taskBean.statusDesc);
                this.topTipDesc.setTextColor(AppHolder.getAppContext().getResources().getColor(R.color.task_mgr_tip_interrupt));
                this.topTipIcon.setTextColor(AppHolder.getAppContext().getResources().getColor(R.color.task_mgr_tip_interrupt));
                this.topTipContainer.setBackgroundResource(R.drawable.task_mgr_header_tip_bg);
            } else if (tipType == 202) {
                this.topTipContainer.setVisibility(View.VISIBLE);
                this.topTipIcon.setTextColor(AppHolder.getAppContext().getResources().getColor(R.color.task_mgr_tip_wait));
                this.topTipDesc.setTextColor(AppHolder.getAppContext().getResources().getColor(R.color.task_mgr_tip_wait));
                this.topTipDesc.setText(taskBean.statusDesc);
                this.topTipContainer.setBackgroundResource(R.drawable.task_mgr_header_tip_bg_wait);
            } else {
                this.topTipContainer.setVisibility(View.GONE);
            }
            this.albumNameTv.setText(taskBean.albumName);
            // The share type name comes first and the formatted percent follows it directly with
            // no separator.
            this.incomePercentTv.setText(String.format("%s%s", taskBean.divisionTypeName, TaskJsonParser.formatPercent(taskBean.division)));
            // For example, passedTrackSize 3 and predictionTotalSize 10 give "已生产3集/预估10集".
            this.doneProgressTv.setText(String.format(Locale.getDefault(), "已生产%d集/预估%d集", taskBean.passedTrackSize, taskBean.predictionTotalSize));
            loadHeaderImage(taskBean.albumPic);
        }
    }

    /**
     * Returns without building anything if the fragment has no context, for example after it is
     * detached when the detail reply arrives.
     */
    public final void setupPager(BookBean bookBean) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        List<TaskTab> buildTabList = buildTabList();
        TaskMgrTabPageAdapter taskMgrTabPageAdapter = new TaskMgrTabPageAdapter(this, buildTabList, bookBean, this.taskType, this.taskId);
        this.tabViewPager.setAdapter(taskMgrTabPageAdapter);

        // Reads the same list instance as the adapter, so the indicator's titles and count line up
        // with the pages.
        CommonContainer container = new AnchorCommonContainer(context) {
            @Override
            public int getSize() {
                return buildTabList.size();
            }

            @Override
            public CharSequence getTitle(int position) {
                return buildTabList.get(position).getTitle();
            }
        };
        container.setTabMode(1);
        this.tabIndicator.setContainer(container);
        this.tabIndicator.bind(new ViewPager2Host(this.tabViewPager));
        // A limit equal to the tab count keeps every tab page alive once created.
        this.tabViewPager.setOffscreenPageLimit(buildTabList.size());
    }

    /**
     * Checks connectivity first and shows a toast instead of sending when offline. The POST
     * carries no headers or body, and the reply goes to onApplyResult.
     */
    public final void requestApply() {
        if (!NetworkStateUtil.isNetworkConnected()) {
            ToastUtils.postTextToast("网络未连接");
            return;
        }

        HttpClient2.getInstance().getClient().enqueue(HttpRequest.post(TaskUrls.buildRequestFinishUrl(this.taskId), null, null), (httpResponse) -> {
            onApplyResult(httpResponse);
        });
    }

    /**
     * Does nothing until the header is inflated, so callers that run before that, such as a
     * publish event, are ignored rather than queued.
     */
    public final void loadTaskAlbum(boolean initPager) {
        if (!this.headerInflated) {
            return;
        }
        HttpClient2.getInstance().getClient().enqueue(HttpRequest.create(TaskUrls.buildUserRecordDetailUrl(this.taskId)), (httpResponse) -> {
            onTaskAlbumLoaded(initPager, httpResponse);
        });
    }

    /**
     * The URL carries the task id and the current account id. The request sends a JSON content
     * type with no body, and the reply goes to onGiveUpResult.
     */
    public final void requestGiveUp() {
        String url = TaskUrls.buildGiveUpTaskUrl(this.taskId, PlaybackController.getInstance().getAccountId());
        Map<String, String> map = new HashMap<>();
        map.put("Content-Type", "application/json");
        HttpRequest request = HttpRequest.post(url, map, null);
        HttpClient2.getInstance().getClient().enqueue(request, (httpResponse) -> {
            onGiveUpResult(httpResponse);
        });
    }



    /**
     * The menu is withheld until the task detail has loaded, and a given-up task (status 9001)
     * gets a toast instead. The dialog is created once, then setMenuData rebuilds the items on
     * every showing so the finish label follows the latest finishStatus.
     */
    public final void showMoreMenu() {
        if (AppHolder.getCurrentActivity() == null) {
            return;
        }

        if (this.taskBean == null) {
            return;
        }
        if (this.taskBean.taskStatus == 9001) {
            ToastUtils.postTextToast(requireActivity().getString(R.string.task_giveup_task_toast));
            return;
        }

        if (this.moreDialog == null) {
            this.moreDialog = new MenuBottomDialog<>(
                AppHolder.getCurrentActivity(),
                buildMoreMenu(),
                (menuItem, obj, view) -> {
                    onMoreMenuItemClick(menuItem, obj, view);
                });
        }
        this.moreDialog.setMenuData(buildMoreMenu());
        this.moreDialog.show();
        PlaybackController.getInstance().reportElementEvent(this.moreDialog.getBottomButton(), "menucancel");
    }

    /**
     * The dialog needs a live activity, so a missing or finishing one cancels it. Only the yes
     * button leads on to the give-up request.
     */
    public final void showGiveUpDialog() {
        Activity currentActivity = AppHolder.getCurrentActivity();
        if (currentActivity == null || currentActivity.isFinishing()) {
            return;
        }

        new ConfirmDialog.Builder(currentActivity).setTitle("放弃演播素材任务").setDesc(currentActivity.getString(R.string.task_giveup_task)).setYesListener((view) -> {
            onGiveUpConfirmed(view);

        }).create().showDialog();
    }

    /**
     * Tab order fixes the page order: all (Integer.MAX_VALUE), published (11), unpublished (10).
     * Each type is passed through to TaskMgrContentFragment.
     */
    public final List<TaskTab> buildTabList() {
        List<TaskTab> arrayList = new ArrayList<>();

        arrayList.add(new TaskTab(Integer.MAX_VALUE, "全部"));
        arrayList.add(new TaskTab(11, "已发布"));
        arrayList.add(new TaskTab(10, "未发布"));
        return arrayList;
    }

    /**
     * Binds the inflated header views. It must finish before loadTaskAlbum at the end, because
     * bindAlbumHeader writes into these fields when the reply arrives.
     */
    public final void initView(View view) {
        this.topTipContainer = view.findViewById(R.id.top_tip_container);
        this.topTipDesc = (TextView) view.findViewById(R.id.top_tip_desc);
        this.topTipIcon = (TextView) view.findViewById(R.id.top_tip_icon_tv);
        this.coverView = (SimpleDraweeView) view.findViewById(R.id.task_mgr_header_cover);
        // Shows the default album image until bindAlbumHeader loads the real cover URL.
        ImageLoader.getLoader().loadResourceWithOptions(this.coverView, R.drawable.icon_default_album, this.imageOptions);
        this.albumNameTv = (TextView) view.findViewById(R.id.task_mgr_album_name_tv);
        this.incomePercentTv = (TextView) view.findViewById(R.id.task_income_percent_tv);
        TextView textView = (TextView) view.findViewById(R.id.task_done_progress);
        this.doneProgressTv = textView;
        // The production progress line is shown only when taskType is 1.
        if (this.taskType == 1) {
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }

        // All three header buttons share onClick, which tells them apart by view id.
        this.downloadBtn = view.findViewById(R.id.header_btn_bg1);
        this.downloadBtn.setOnClickListener((view1) -> {
            onClick(view1);

        });
        PlaybackController.getInstance().reportElementEvent(this.downloadBtn, "download");
        PlaybackController.getInstance().reportElementParams(this.downloadBtn, this.reportParams);
        this.calendarBtn = view.findViewById(R.id.header_btn_bg2);
        this.calendarBtn.setOnClickListener((view1) -> {
            onClick(view1);

        });
        PlaybackController.getInstance().reportElementEvent(this.calendarBtn, "calendar");
        this.uploadBtn = view.findViewById(R.id.header_btn_bg3);
        this.uploadBtn.setOnClickListener((view1) -> {
            onClick(view1);
        });
        PlaybackController.getInstance().reportElementEvent(this.uploadBtn, "upload");
        loadTaskAlbum(true);
    }

    /**
     * Clicks do nothing until taskBean is loaded, and a given-up task gets a toast instead. Album
     * names, covers and status texts go through Uri.encode, so a name containing "&" or spaces
     * cannot break the route's query string. Upload is refused with a toast when finishStatus is
     * 2.
     */
    public final void onClick(View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        TaskBean taskBean = this.taskBean;
        if (taskBean != null) {
            if (taskBean.taskStatus == 9001) {
                ToastUtils.postTextToast(requireActivity().getString(R.string.task_giveup_task_toast));
            } else {
                int id = view.getId();
                if (id == R.id.header_btn_bg1) {
                    SchemeRouter.createRequest("tmpodcast://open/task/material?taskId=" + this.taskId + "&taskType=" + this.taskType + "&albumName=" + Uri.encode(taskBean.albumName)).start();
                } else if (id == R.id.header_btn_bg2) {
                    SchemeRouter.createRequest("tmpodcast://open/task/task_calendar?taskId=" + this.taskId + "&status=" + taskBean.taskStatus + "&statusDesc="
                            + Uri.encode(taskBean.statusDesc) + "&taskType=" + this.taskType).start();
                } else if (id == R.id.header_btn_bg3) {
                    if (taskBean.finishStatus == 2) {
                        ToastUtils.postTextToast("该专辑已完结");
                    } else {
                        SchemeRouter.createRequest("tmpodcast://open/albummgr?page=createTaskChapter&taskId=" + this.taskId + "&albumId=" + taskBean.albumId
                                + "&albumCover=" + Uri.encode(taskBean.albumPic) + "&albumName=" + Uri.encode(taskBean.albumName)).start();
                    }
                }
            }
        }
        EventCollector.getInstance().onViewClicked(view);
    }
}
