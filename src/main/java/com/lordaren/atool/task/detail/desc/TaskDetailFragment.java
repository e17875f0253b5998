/*
 * Renders one task's detail page on top of the shared header frame. onCreate creates a
 * TaskDescPresenter as the controller. onViewCreated builds the header content asynchronously, and
 * once it is attached initView binds its views and calls controller.joinTask. The results come
 * back through showDetail, which fills the header and bottom button, and showTabs, which builds
 * the ViewPager2 tabs through the nested adapter. The headerAttached flag keeps header rendering
 * and progress events from running before the inflated header exists. The adapter caches each tab
 * fragment by position so that Pause and Resume can forward to every page.
 */
package com.lordaren.atool.task.detail.desc;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.collection.LongSparseArray;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norravan.mod.widget.KwTipView;
import com.norravan.mod.widget.indicator.base.CommonContainer;
import com.norravan.mod.widget.indicator.ui.anchor.AnchorCommonContainer;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.lordaren.atool.task.R;
import com.lordaren.atool.task.detail.TaskHeaderBaseFragment;
import com.lordaren.atool.task.detail.desc.content.ContentRequireFragment;
import com.lordaren.atool.task.detail.desc.content.MakeRequireFragment;
import com.lordaren.atool.task.detail.desc.content.SelectProcessFragment;
import com.lordaren.atool.task.detail.desc.content.WaitSelectListFragment;

import app.ui.DensityUtils;

import app.image.ImageLoader;

import app.model.ContentInfo;
import app.model.ContentPayload;
import app.model.LinkItem;
import app.model.TagItem;

import app.nav.ProgressListener;

import app.support.AppHolder;

import app.task.PlaybackController;

import app.task.TaskJsonParser;

import app.toast.ToastUtils;

import imageloader.ImageLoadOptions;

import bean.TaskBean;

import tabmodel.TaskTab;

import loading.LoadingDialog;

import event.EventBus;

import viewpager.bridge.ViewPager2Host;

import java.util.List;

public class TaskDetailFragment extends TaskHeaderBaseFragment implements TaskDetailContract.TaskDetailView {
    public TaskDetailContract.TaskDetailController controller;
    public int taskMode;
    public long taskId;
    public int initialTabIndex;

    /**
     * Opens on the first tab.
     */
    public static TaskDetailFragment createForTask(long taskId, int taskMode) {
        return newInstance(taskId, taskMode, 0);
    }

    /**
     * Writes the values straight into fields. They must be in place before onCreate, which passes
     * taskMode and taskId to the presenter.
     */
    public static TaskDetailFragment newInstance(long taskId, int taskMode, int initialTabIndex) {
        TaskDetailFragment fragment = new TaskDetailFragment();
        fragment.taskId = taskId;
        fragment.taskMode = taskMode;
        fragment.initialTabIndex = initialTabIndex;
        return fragment;
    }

    public TextView divideTv, divideDes, joinTv, joinDes, selectTimeTv, selectTimeDes, incomePercentTv;
    public View verLine, incomeIcon, incomeContainer, ruleTagContainer;
    public SimpleDraweeView coverImage;
    public TextView albumNameTv;
    public TextView ruleTag1, ruleTag2, ruleTag3, categoryTag1, categoryTag2;
    public FrameLayout contentLayer;

    /**
     * Acts only on an event whose value equals this page's taskId, and only after the header is
     * attached and a controller exists. It then asks the controller to refresh the selection for
     * this task.
     */
    public final ProgressListener taskUpdateListener = new ProgressListener() {
        @Override
        public void onProgress(long progress) {
            if (!headerAttached)
                return;
            if (progress != taskId)
                return;
            if (controller == null)
                return;
            controller.selectTime(progress, taskMode);
        }
    };

    public final ImageLoadOptions coverOptions = new ImageLoadOptions.ImageOptionsBuilder()
            .setRoundRadius(DensityUtils.dpToPx(12.0F))
            .setPlaceholderRes(R.drawable.icon_default_album)
            .setErrorRes(R.drawable.icon_default_album)
            .build();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The controller needs this fragment as its view and the values set by newInstance, so it
        // is created here rather than in the constructor. register is paired with unregister in
        // onDestroy.
        controller = new TaskDescPresenter(this, taskMode, taskId);
        controller.register();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != controller) {
            controller.unregister();
        }
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register call in onViewCreated, so the listener lives exactly as long as
        // the view.
        EventBus.getInstance().unregister(ProgressListener.classGetter, taskUpdateListener);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        // super runs first: it sets titleBar and calls createHeaderContent, which creates
        // contentLayer before the async inflate below uses it as parent.
        super.onViewCreated(root, savedInstanceState);
        PlaybackController.getInstance().setElementValue(root, taskMode == 1 ? "auditiontask" : "nolimittask");
        titleBar.setMainTitle("");
        titleBar.setBackListener(this::close);
        PlaybackController.getInstance().reportElementEvent(titleBar.getBackView(), "return");
        // The dismiss shown in this class happens only when the inflated header is abandoned in
        // onHeaderInflated.
        LoadingDialog.show();
        // contentLayer is passed only to supply layout params; the callback attaches the view
        // itself.
        new AsyncLayoutInflater(root.getContext()).inflate(R.layout.task_detail_header_layout, contentLayer, this::onHeaderInflated);
        EventBus.getInstance().register(ProgressListener.classGetter, taskUpdateListener);
    }

    @Override
    public View createHeaderContent(Context context, ViewGroup contentLayer) {
        // Returns an empty container without a parent, so the base class attaches it to the header
        // layer. The real header is inflated into it later.
        this.contentLayer = new FrameLayout(context);
        this.contentLayer.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        return this.contentLayer;
    }

    private void onHeaderInflated(View inflated, int resid, @Nullable ViewGroup parent) {
        // Drops the result if the fragment is no longer hosted, or if the view somehow already has
        // a parent, because adding it again would throw.
        if (getHost() == null || inflated.getParent() != null) {
            LoadingDialog.dismiss();
            return;
        }
        // Set before initView, which triggers the loading that leads back to showDetail, so the
        // gate there is already open.
        headerAttached = true;
        contentLayer.addView(inflated);
        initView(inflated);
    }

    public boolean headerAttached;
    public TaskBean taskDetail;

    /**
     * Stores the data before the guards, so that a later showTabs and onClick can still use it
     * even when the header cannot be drawn yet.
     */
    @Override
    public void showDetail(@Nullable TaskBean taskDetailData) {
        this.taskDetail = taskDetailData;
        if (getHost() == null)
            return;
        if (!headerAttached)
            return;
        if (taskDetailData == null) {
            return;
        }
        // Overwrites the bean's id with this page's taskId, so the id that tabs and actions see
        // always matches the page.
        taskDetail.taskId = taskId;
        ImageLoader.getLoader().loadUrl(coverImage, taskDetailData.taskCover, coverOptions);
        albumNameTv.setText(taskDetailData.taskName);
        // Shows as many rule tags as there are entries, up to three. For example, two tags fill
        // and show tag1 and tag2 and hide tag3, while an empty list hides the whole container,
        // even in the mode where updateModeVisibility showed it. A null list leaves the tags
        // unchanged.
        if (taskDetailData.tags != null) {
            if (taskDetailData.tags.size() > 0) {
                ruleTag1.setText(taskDetailData.tags.get(0));
                ruleTag1.setVisibility(View.VISIBLE);
            } else {
                ruleTagContainer.setVisibility(View.GONE);
            }
            if (taskDetailData.tags.size() > 1) {
                ruleTag2.setText(taskDetailData.tags.get(1));
                ruleTag2.setVisibility(View.VISIBLE);
            } else {
                ruleTag2.setVisibility(View.GONE);
                ruleTag3.setVisibility(View.GONE);
            }
            if (taskDetailData.tags.size() > 2) {
                ruleTag3.setText(taskDetailData.tags.get(2));
                ruleTag3.setVisibility(View.VISIBLE);
            } else {
                ruleTag3.setVisibility(View.GONE);
            }
        }
        // One category sets categoryTag1 and hides the separator. Two categories also fill
        // categoryTag2 and show the separator. An empty list hides the separator and leaves
        // categoryTag1's text unchanged.
        if (taskDetailData.categoryNames != null) {
            if (taskDetailData.categoryNames.size() > 0) {
                categoryTag1.setText(taskDetailData.categoryNames.get(0));
            } else {
                verLine.setVisibility(View.GONE);
            }
            if (taskDetailData.categoryNames.size() > 1) {
                verLine.setVisibility(View.VISIBLE);
                categoryTag2.setText(taskDetailData.categoryNames.get(1));
            } else {
                verLine.setVisibility(View.GONE);
            }
        }
        divideTv.setText(TaskJsonParser.formatPercent(taskDetailData.division));
        divideDes.setText(taskDetailData.divisionTypeName);
        incomeIcon.setVisibility(View.VISIBLE);
        incomePercentTv.setVisibility(View.VISIBLE);
        incomePercentTv.setText(String.format("", taskDetail.divisionTypeName,
                TaskJsonParser.formatPercent(taskDetail.division)));
        joinTv.setText(String.valueOf(taskDetailData.joinUserCount));
        joinDes.setText("");
        selectTimeTv.setText(TaskJsonParser.formatMonthDayRange(taskDetailData));
        selectTimeDes.setText("");

        // Runs after the data is known, which makes the bottom button visible; initView had hidden
        // it.
        bindTaskButton(taskDetailData, taskMode);
        bottomButton.setOnClickListener(this::onClick);
        loadHeaderImage(taskDetailData.taskCover);
    }

    @Override
    public void showTabs(List<TaskTab> tabs) {
        if (getHost() == null)
            return;
        if (tabViewPager == null)
            return;
        // A null tab list means loading failed, so the retry tip is shown in place of the pager.
        if (tabs == null) {
            showNoConnect();
            return;
        }
        tabViewPager.setVisibility(View.VISIBLE);
        tipView.setVisibility(View.INVISIBLE);
        // Passes the detail that showDetail stored most recently; it is null if showTabs runs
        // first.
        TaskDetailTabAdapter adapter = new TaskDetailTabAdapter(this, tabs, taskId, taskDetail);
        tabViewPager.setAdapter(adapter);
        // Keeps every page alive, so the adapter's position cache covers all tabs when Pause and
        // Resume forward to them.
        tabViewPager.setOffscreenPageLimit(tabs.size());
        // The container reads the same list as the adapter, so the titles and pages stay in step.
        CommonContainer commonContainer = new AnchorCommonContainer(AppHolder.getAppContext()) {
            @Override
            public int getSize() {
                return tabs.size();
            }

            @Override
            public CharSequence getTitle(int index) {
                return tabs.get(index).getTitle();
            }
        };
        commonContainer.setTabMode(1);
        tabIndicator.setContainer(commonContainer);
        tabIndicator.bind(new ViewPager2Host(tabViewPager));
        // Runs after the adapter is set, because getItemCount bounds the index check.
        selectInitialTab(tabViewPager, adapter);
    }

    /**
     * Starts as a white label on a blue background. In mode 1, either of the two status checks
     * switches it to the grey style; onClick applies the same two checks before calling the
     * controller. Other modes always keep the blue style.
     */
    public final void bindTaskButton(TaskBean taskBean, int mode) {
        if (bottomButton == null || taskBean == null) {
            return;
        }
        int textColorRes = R.color.white;
        int backgroundRes = R.drawable.bg_big_btn_blue;
        String buttonText = "";
        if (mode == 1) {
            if (taskBean.soundTestStatus > -200) {
                textColorRes = R.color.black40;
                backgroundRes = R.drawable.bg_big_btn_black6;
            } else if (taskBean.taskStatus != 1002) {
                textColorRes = R.color.black40;
                backgroundRes = R.drawable.bg_big_btn_black6;
            }
        }
        bottomButton.setBackgroundResource(backgroundRes);
        bottomButton.setTextColor(AppHolder.getAppContext().getResources().getColor(textColorRes));
        bottomButton.setText(buttonText);
        setBottomVisible(true);
    }

    /**
     * Mode 1 shows the stats rows and hides the income block; every other mode does the opposite.
     * It needs the views that initView bound.
     */
    public final void updateModeVisibility() {
        if (taskMode == 1) {
            incomeContainer.setVisibility(View.GONE);
            ruleTagContainer.setVisibility(View.VISIBLE);
            selectTimeTv.setVisibility(View.VISIBLE);
            selectTimeDes.setVisibility(View.VISIBLE);
            joinTv.setVisibility(View.VISIBLE);
            joinDes.setVisibility(View.VISIBLE);
            divideTv.setVisibility(View.VISIBLE);
            divideDes.setVisibility(View.VISIBLE);
        } else {
            incomeContainer.setVisibility(View.VISIBLE);
            ruleTagContainer.setVisibility(View.GONE);
            selectTimeTv.setVisibility(View.GONE);
            selectTimeDes.setVisibility(View.GONE);
            joinTv.setVisibility(View.GONE);
            joinDes.setVisibility(View.GONE);
            divideTv.setVisibility(View.GONE);
            divideDes.setVisibility(View.GONE);
        }
    }

    /**
     * The tip's button calls onJoinClicked, which repeats joinTask as a retry.
     */
    public final void showNoConnect() {
        tipView.showTip(KwTipView.TipType.NO_CONNECT, 0, R.string.search_result_search_noconnect_tip,
                R.string.base_try);
        tipView.setJumpButtonClick(this::onJoinClicked);
        tipView.setTopTextTipColor(R.color.black40);
        tabViewPager.setVisibility(View.GONE);
    }

    /**
     * Ignores an index outside the list. For example, with 3 tabs, an index of 3 or -1 leaves the
     * pager on tab 0.
     */
    public final void selectInitialTab(ViewPager2 pager, TaskDetailTabAdapter adapter) {
        if (pager == null || adapter == null) {
            return;
        }
        if (initialTabIndex < 0 || initialTabIndex >= adapter.getItemCount()) {
            return;
        }
        pager.setCurrentItem(initialTabIndex);
    }

    /**
     * Forwards the pause to every cached tab fragment and stops playback in the waiting list. It
     * does nothing before the pager exists.
     */
    @Override
    public void Pause() {
        super.Pause();

        if (tabViewPager == null) {
            return;
        }

        RecyclerView.Adapter<?> adapter = tabViewPager.getAdapter();
        if (adapter instanceof TaskDetailTabAdapter) {
            ((TaskDetailTabAdapter) adapter).pauseFragments();
        }
    }

    @Override
    public void Resume() {
        // Notifies the controller before the pager check, so the controller is told even when no
        // tabs have been built.
        super.Resume();
        if (null != controller) {
            controller.onResume();
        }
        if (tabViewPager == null) {
            return;
        }
        RecyclerView.Adapter<?> adapter = tabViewPager.getAdapter();
        if (adapter instanceof TaskDetailTabAdapter) {
            ((TaskDetailTabAdapter) adapter).resumeFragments();
        }
    }

    /**
     * Called only from onHeaderInflated, once the header is attached. It binds the header views
     * and shows the default cover until showDetail loads the real one.
     */
    public final void initView(View view) {
        coverImage = view.findViewById(R.id.task_detail_header_cover);
        ImageLoader.getLoader().loadResourceWithOptions(coverImage, R.drawable.icon_default_album, coverOptions);
        albumNameTv = view.findViewById(R.id.task_detail_album_name_tv);

        ruleTag1 = view.findViewById(R.id.task_detail_rule_tag1);
        ruleTag2 = view.findViewById(R.id.task_detail_rule_tag2);
        ruleTag3 = view.findViewById(R.id.task_detail_rule_tag3);
        categoryTag1 = view.findViewById(R.id.task_detail_category_tag1);
        categoryTag2 = view.findViewById(R.id.task_detail_category_tag2);

        verLine = view.findViewById(R.id.task_detail_ver_line);

        divideTv = view.findViewById(R.id.task_detail_divide_tv);
        divideDes = view.findViewById(R.id.task_detail_divide_des);

        joinTv = view.findViewById(R.id.task_detail_join_tv);
        joinDes = view.findViewById(R.id.task_detail_join_des);

        selectTimeTv = view.findViewById(R.id.task_detail_select_time_tv);
        selectTimeDes = view.findViewById(R.id.task_detail_select_time_des);

        incomePercentTv = view.findViewById(R.id.task_detail_income_percent_tv);
        incomeIcon = view.findViewById(R.id.task_detail_income_percent_tv_icon);
        incomeContainer = view.findViewById(R.id.task_detail_income_percent_container);
        ruleTagContainer = view.findViewById(R.id.task_detail_rule_tag_container);

        updateModeVisibility();
        // The bottom button stays hidden until bindTaskButton has data.
        setBottomVisible(false);
        // Starts the loading for this task; the presenter's results arrive later through
        // showDetail and showTabs.
        controller.joinTask(taskId, taskMode);
        PlaybackController.getInstance().reportElementEvent(
                bottomButton,
                taskMode == 1 ? "audition" : "recording"
        );
    }

    /**
     * Reacts only to the bottom button, and only when both the detail and the controller exist. In
     * mode 1 the two status checks show a toast in place of the action. The collector calls come
     * before and after every click, whichever branch is taken.
     */
    public final void onClick(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        if (v == bottomButton) {
            if (taskDetail != null) {
                if (null != controller) {
                    if (taskMode == 1) {
                        if (taskDetail.soundTestStatus > -200) {
                            ToastUtils.postTextToast("");
                        } else if (taskDetail.taskStatus != 1002) {
                            ToastUtils.postTextToast("");
                        } else {
                            controller.clickAction(taskDetail, taskMode);
                        }
                    } else {
                        controller.clickAction(taskDetail, taskMode);
                    }
                }
            }
        }
        EventCollector.getInstance().onViewClicked(v);

    }

    private void onJoinClicked(View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        controller.joinTask(taskId, taskMode);
        EventCollector.getInstance().onViewClicked(view);
    }

    /**
     * Creates one fragment per tab from its type and payload, and remembers each by position so
     * the pause and resume helpers can reach every live page.
     */
    public static class TaskDetailTabAdapter extends FragmentStateAdapter {
        public final List<TaskTab> tabs;
        public final long taskId;
        @Nullable
        public final TaskBean taskDetail;
        /**
         * Keyed by adapter position; a recreated page replaces the earlier entry at the same
         * position.
         */
        public final LongSparseArray<Fragment> fragmentCache;

        public TaskDetailTabAdapter(@NonNull Fragment fragmentActivity, List<TaskTab> tabs, long taskId, @Nullable TaskBean taskDetail) {
            super(fragmentActivity);
            this.tabs = tabs;
            this.taskId = taskId;
            fragmentCache = new LongSparseArray<>();
            this.taskDetail = taskDetail;
        }

        /**
         * Calls onPause directly on each cached fragment. A WaitSelectListFragment is also told to
         * stop playback.
         */
        public void pauseFragments() {
            for (int i = 0, len = fragmentCache.size(); i < len; i++) {
                long key = fragmentCache.keyAt(i);
                Fragment fragment = fragmentCache.get(key);
                if (fragment != null) {
                    fragment.onPause();
                    if (fragment instanceof WaitSelectListFragment) {
                        ((WaitSelectListFragment) fragment).stopPlay();
                    }
                }
            }
        }

        public void resumeFragments() {
            for (int i = 0, len = fragmentCache.size(); i < len; i++) {
                long key = fragmentCache.keyAt(i);
                Fragment fragment = fragmentCache.get(key);
                if (fragment != null) {
                    fragment.onResume();
                }
            }
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            TaskTab tab = tabs.get(position);
            // A payload that is not a ContentPayload becomes a null list for the tab fragment.
            Object payloadObj = tab.getPayload();
            Fragment fragment;
            switch (tab.getType()) {
                case TaskDetailContract.TYPE_MAKE: {
                    List<LinkItem> params = payloadObj instanceof ContentPayload ? ((ContentPayload) payloadObj).links : null;
                    fragment = MakeRequireFragment.newInstance(params);
                    break;
                }
                case TaskDetailContract.TYPE_WAIT: {
                    WaitSelectListFragment listFragment = WaitSelectListFragment.newInstance(taskId);
                    // The detail is used as the listener and may be null if the tabs were built
                    // before showDetail ran.
                    listFragment.setListener(taskDetail);
                    fragment = listFragment;
                    break;
                }
                case TaskDetailContract.TYPE_SELECT: {
                    List<TagItem> params = payloadObj instanceof ContentPayload ? ((ContentPayload) payloadObj).tags : null;
                    fragment = SelectProcessFragment.newInstance(params);
                    break;
                }
                case TaskDetailContract.TYPE_CONTENT: {
                    List<ContentInfo> params = payloadObj instanceof ContentPayload ? ((ContentPayload) payloadObj).items : null;
                    fragment = ContentRequireFragment.newInstance(params);
                    break;
                }
                // An unknown type falls back to an empty content tab.
                default: {
                    fragment = ContentRequireFragment.newInstance(null);
                    break;
                }
            }
            fragmentCache.put(position, fragment);
            return fragment;
        }

        @Override
        public int getItemCount() {
            return tabs.size();
        }
    }
}
