/*
 * Shows one task's material entry with its cover, title, time and count, a single button that
 * either downloads or opens the entry, and a tab pager of task requirements. onViewCreated reads
 * the arguments, builds a TaskMaterialPresenter and a TaskDescPresenter with this fragment as
 * their view, and calls loadData. loadData requests one entry and joins the task, or shows a
 * no-network tip when offline. Entries arrive in showMaterials and tabs in showTabs, while
 * download progress, errors and completion update the button. The material field is the shared
 * state: its save path decides whether the button opens a file or starts a download.
 */
package com.lordaren.atool.task.taskmaterial;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norravan.mod.receiver.network.NetworkStateUtil;
import com.norravan.mod.widget.BaseFragment;
import com.norravan.mod.widget.KwTipView;
import com.norravan.mod.widget.KwTitleBar;
import com.norravan.mod.widget.ProgressButton;
import com.norravan.mod.widget.indicator.base.CommonContainer;
import com.norravan.mod.widget.indicator.base.KwIndicator;
import com.norravan.mod.widget.indicator.ui.home.HomeLinearIndicatorView;
import com.norravan.mod.widget.indicator.ui.simple.SimpleContainer;
import com.norravan.mod.widget.textview.IconView;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.lordaren.atool.task.R;
import com.lordaren.atool.task.detail.desc.TaskDescPresenter;
import com.lordaren.atool.task.detail.desc.TaskDetailContract;
import com.lordaren.atool.task.taskmaterial.model.HistMaterialInfo;

import app.support.AppHolder;
import bean.TaskBean;
import viewpager.bridge.ViewPager2Host;
import app.dialog.TipsDialog;
import app.image.ImageLoader;
import imageloader.ImageLoadOptions;
import app.indicator.IndicatorOptions;
import app.indicator.IndicatorView;
import app.indicator.TabItemView;
import navigation.AppNavigator;
import tabmodel.TaskTab;
import app.task.PlaybackController;
import app.toast.ToastUtils;
import app.feed.util.ViewUtil;
import app.ui.DensityUtils;
import app.ui.FileUtils2;
import app.ui.FontManager;

import java.util.List;

public class TaskMaterialTabFragment extends BaseFragment implements TaskMaterialContract.TaskMaterialView, View.OnClickListener, TaskDetailContract.TaskDetailView {
    public ViewPager2 viewPager;
    public SimpleDraweeView coverView;
    public KwTipView tipView;
    public KwTitleBar titleBar;
    public CoordinatorLayout collapseLayout;
    public TextView titleView;
    public KwIndicator tabIndicator;
    public TextView timeView;
    public TextView numView;
    public ProgressButton downloadButton;
    public String albumName;
    /**
     * This is the first entry of the loaded page, and its save path switches the button between
     * opening and downloading.
     */
    public HistMaterialInfo.DataDTO.ListDTO material;
    public TaskMaterialPresenter materialPresenter;
    /**
     * Stays 0 when the taskId argument is missing or not a number.
     */
    public long taskId;
    public int taskType;
    public TaskDescPresenter descPresenter;
    /**
     * Created on the first help-card click and reused after that.
     */
    public TipsDialog dialog;

    /**
     * The task id travels as a string and is parsed in onViewCreated.
     */
    public static TaskMaterialTabFragment newInstance(int taskType, String id, String albumName) {
        TaskMaterialTabFragment fragment = new TaskMaterialTabFragment();
        Bundle args = new Bundle();
        args.putString("taskId", id);

        args.putString("albumName", albumName);
        args.putInt("taskType", taskType);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent, so the root element's layout params are not
        // applied here.
        View view = inflater.inflate(R.layout.task_material_tab_layout, null);
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Each click is wrapped between onViewClickedBefore and onViewClicked, as retry also does.
        EventCollector.getInstance().onViewClickedBefore(v);
        if (v.getId() == R.id.progress_button) {
            if (material != null) {
                // The save path is set by showMaterials for an entry already merged, or by
                // onDownloadFinished. Otherwise the single entry downloads with index 0, the index
                // that the view callbacks will then carry.
                if(!TextUtils.isEmpty(material.getSaveFilePath())){
                    FileUtils2.openFile(mActivity, material.getSaveFilePath());
                } else {
                    if (materialPresenter != null){
                        materialPresenter.downloadMaterial(material, albumName,0);
                    }
                }
            }
        } else if (v.getId() == R.id.cardview) {
            if (dialog == null) {
                dialog = new TipsDialog.Builder(getActivity())
                        .setTitle("如何获取素材")
                        .setDesc(getString(R.string.task_material_dialog_dec))
                        .setIconRes(R.drawable.base_kefu_wechat)
                        .create();
            }
            dialog.showDialog();
        }

        EventCollector.getInstance().onViewClicked(v);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabIndicator = view.findViewById(R.id.task_tab_ind);
        collapseLayout = view.findViewById(R.id.collapse_toolbar);
        tipView = view.findViewById(R.id.content_tip_view);
        coverView = view.findViewById(R.id.iv_album_cover);
        viewPager = view.findViewById(R.id.viewPager2);
        titleView = view.findViewById(R.id.tv_title);
        timeView = view.findViewById(R.id.tv_time);
        numView = view.findViewById(R.id.tv_num);
        titleBar = view.findViewById(R.id.bar);
        downloadButton = view.findViewById(R.id.progress_button);
        IconView ivHelp = view.findViewById(R.id.iv_help);
        // The download button and the help card both route to onClick, which tells them apart by
        // view id.
        downloadButton.setOnClickListener(this);
        view.findViewById(R.id.cardview).setOnClickListener(this);
        // initTitleBar runs before the arguments are read; this is fine because its history action
        // reads taskId and albumName only when tapped.
        initTitleBar();
        Bundle arguments = getArguments();
        if (arguments != null) {
            albumName = arguments.getString("albumName");
            taskType = arguments.getInt("taskType");
            try {
                // A missing or non-numeric id leaves taskId at 0, and that value still goes to
                // both presenters.
                taskId = Long.parseLong(arguments.getString("taskId"));
            } catch (Exception e) {
            }
        }
        // Both presenters must exist before loadData, which calls them directly.
        materialPresenter = new TaskMaterialPresenter(this, albumName);
        descPresenter = new TaskDescPresenter(this, taskType, taskId);
        loadData();
        // Tags this screen and its back, history, help and tab views for element reporting.
        PlaybackController.getInstance().setElementValue(view, "taskmaterial");
        PlaybackController.getInstance().reportElementEvent(titleBar.getBackView(), "return");
        PlaybackController.getInstance().reportElementEvent(titleBar.getRightContainer(), "history");
        PlaybackController.getInstance().reportElementEvent(ivHelp, "problem");
        PlaybackController.getInstance().reportElementEvent(tabIndicator, "type");
    }

    @Override
    public void showTabs(List<TaskTab> tabs) {
        TaskMaterialViewPagerAdapter adapter = new TaskMaterialViewPagerAdapter(this, tabs);
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(tabs.size());
        CommonContainer container = new SimpleContainer(AppHolder.getAppContext()) {
            @Override
            public TabItemView createTitleView(Context context, int i) {
                // Title views that are TextViews are top-aligned, set to 15sp and given the app
                // typeface, and every title view gets the selected and normal colors.
                TabItemView view = super.createTitleView(context, i);
                if (view instanceof TextView) {
                    ((TextView) view).setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                    ((TextView) view).setTextSize(15);
                }
                view.setSelectedColorRid(R.color.skin_high_blue_color);
                view.setNormalColorRid(R.color.SyriNorBase_cl_black_alpha_60);
                if (view instanceof TextView) {
                    ((TextView) view).setTypeface(FontManager.getInstance().getTypeface());
                }
                return view;
            }

            @Override
            public IndicatorOptions.Builder createIndicatorOptions() {
                IndicatorOptions.Builder builder = super.createIndicatorOptions();
                builder.setSelectedColor(R.color.skin_high_blue_color);
                builder.setIndicatorWidth(ViewUtil.dpToPx(0));
                builder.setCornerRadius(2);
                builder.setNormalColor(ViewUtil.dpToPx(3));
                builder.setIndicatorHeight(ViewUtil.dpToPx(3.5));
                builder.setGravity(Gravity.BOTTOM);
                builder.setDuration(ViewUtil.dpToPx(4));
                return builder;
            }

            @Override
            public IndicatorView createIndicatorView(Context context) {
                IndicatorOptions.Builder builder = createIndicatorOptions();
                return new HomeLinearIndicatorView(context, builder.build());
            }

            @Override
            public CharSequence getTitle(int i) {
                // Titles come from the same adapter the pager uses, so a label and its page share
                // a position.
                return adapter.getTabTitle(i);
            }
        };
        container.setTabMode(1);
        tabIndicator.setContainer(container);
        // The container must be set before bind, which links the indicator to the pager through a
        // ViewPager2Host wrapper.
        tabIndicator.bind(new ViewPager2Host(viewPager));
    }

    @Override
    public void showMaterials(List<HistMaterialInfo.DataDTO.ListDTO> list) {
        material = list.get(0);
        if (material != null) {
            // Progress 100 means the presenter found the merged file already on disk, so the
            // button shows the finished state at once.
            if (material.getProgress() == 100) {
                onDownloadFinished(0, material.getSaveFilePath());
            }
            collapseLayout.setVisibility(View.VISIBLE);
            tipView.setVisibility(View.GONE);
            titleView.setText(material.getName());
            timeView.setText(material.getTime() + "");
            numView.setText(getString(R.string.task_history_meterial_num, material.getNeedProgramSize()));
            ImageLoadOptions options = new ImageLoadOptions.ImageOptionsBuilder()
                    .setRoundRadius(DensityUtils.dpToPx(4.0f))
                    .setPlaceholderRes(R.drawable.icon_default_album)
                    .setErrorRes(R.drawable.icon_default_album).build();
            ImageLoader.getLoader().loadUrl(coverView, material.getEpisodePic(), options);
            // The download element is reported only while nothing is saved yet.
            if (TextUtils.isEmpty(material.getSaveFilePath())) {
                PlaybackController.getInstance().reportElementEvent(downloadButton, "download");
            }
        }
    }

    @Override
    public void showDetail(TaskBean task) {

    }

    @Override
    @SuppressLint("")
    public void updateProgress(int index, int progress) {
        if (downloadButton != null) {
            downloadButton.setText(progress + "%");
            downloadButton.setProgress(progress);
        }
    }

    @Override
    public void onDownloadFinished(int index, String filePath) {
        if (downloadButton != null) {
            downloadButton.setText("");
            downloadButton.setProgress(100);
            if (material != null) {
                material.setSaveFilePath(filePath);
            }
        }
    }

    @Override
    public void onDownloadError(int index) {
        ToastUtils.postTextToastSafe("");
        if (downloadButton != null) {
            downloadButton.setText("");
        }
    }

    @Override
    public void showEmpty() {
        if (tipView != null) {
            collapseLayout.setVisibility(View.GONE);
            tipView.setVisibility(View.VISIBLE);
            tipView.setTopTextTipColor(R.color.black40);
            tipView.showTip(KwTipView.TipType.NO_CONTENT, 0, R.string.task_history_empty, -1);
        }
    }

    /**
     * Makes the same layout swap as showEmpty and adds a retry button that runs loadData again.
     */
    public final void showNoNetTip() {
        if (tipView != null) {
            collapseLayout.setVisibility(View.GONE);
            tipView.setVisibility(View.VISIBLE);
            tipView.setTopTextTipColor(R.color.black40);
            tipView.showTip(KwTipView.TipType.NO_NET, 0, R.string.search_result_search_noconnect_tip, R.string.base_try);
            tipView.setJumpButtonClick(v -> retry(v));
        }
    }

    @Override
    public void onNoMore() {

    }

    /**
     * Requests page 1 with page size 1 and asks the desc presenter to join the task with 0 as its
     * second argument. Offline, it shows only the tip, and the tip's retry button can call it
     * again.
     */
    public final void loadData() {
        if (NetworkStateUtil.isNetworkConnected()) {
            materialPresenter.loadMaterials(taskId, 1, 1);
            descPresenter.joinTask(taskId, 0);
        } else {
            showNoNetTip();
        }
    }

    /**
     * The back action closes this fragment, and the right text opens the history list.
     */
    public final void initTitleBar() {
        titleBar.setMainTitle(getString(R.string.task_material));
        titleBar.setBackIcon(R.drawable.syrinor_base_back_black);
        titleBar.setBackListener(this::close);
        titleBar.setRightText(R.string.task_history_material);
        titleBar.setRightListener(() -> openHistory());
    }

    private void openHistory() {
        // Opens the history screen with the same task id and album name this screen uses.
        AppNavigator.getInstance().push(HistoryMaterialFragment.newInstance(taskId, albumName));
    }

    private void retry(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        loadData();
        EventCollector.getInstance().onViewClicked(v);
    }
}
