/*
 * Shows an audition task's detail card and lets the user start signing for it. onViewCreated binds
 * the views, parses the task id from the arguments, creates a TaskAuditionPresenter with this
 * fragment as its view and asks it to load. The presenter reports back through showAudition, which
 * fills the card, showContract, which opens the sign page through a scheme URL, or showError. The
 * contract button goes through signContract to the presenter with the same taskId. A
 * DownloadListener is registered on the event bus in onViewCreated and removed in onDestroy, and
 * any download status it receives closes this fragment by its tag.
 */
package com.lordaren.atool.task.taskmaterial;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norravan.mod.widget.BaseFragment;
import com.norravan.mod.widget.TypeSeparateView;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.lordaren.atool.task.R;
import com.lordaren.atool.task.taskmaterial.model.TaskAuditionInfo;

import app.book.listener.DownloadListener;

import app.ui.StatusBarUtils;
import app.ui.DensityUtils;
import app.image.ImageLoader;
import app.support.AppHolder;
import app.task.PlaybackController;
import imageloader.ImageLoadOptions;
import scheme.SchemeRouter;
import event.EventBus;
import navigation.AppNavigator;

/**
 * 试听页面（签约成功）
 */

public class TaskAuditionSucFragment extends BaseFragment implements TaskAuditionContract.TaskAuditionView {

    /**
     * The id is stored as a String under "taskId", and onViewCreated parses it back to a long.
     */
    public static TaskAuditionSucFragment newInstance(String taskId) {
        TaskAuditionSucFragment fragment = new TaskAuditionSucFragment();
        Bundle bundle = new Bundle();
        bundle.putString("taskId", taskId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout_ attributes are not applied against a
        // container here.
        View view = inflater.inflate(R.layout.task_audition_suc_layout, null);
        // Hands the new view to the videoreport fragment collector before it is returned.
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    public SimpleDraweeView coverImage;
    public TextView titleText;
    public TypeSeparateView typeView;
    public TextView requireText;
    public TextView timeText;
    public TextView peopleNumText;
    public TextView incomeTypeText;
    public TextView incomeNumText;
    public TextView endDateText;
    /**
     * Set by showAudition from the latest response, and null until then or when the response had
     * no detail.
     */
    public TaskAuditionInfo.DataDTO.TaskDetailDTO taskDetail;
    /**
     * Parsed from the "taskId" argument, and left at 0 when parsing fails on a new instance; both
     * presenter loads use it.
     */
    public long taskId;

    public TaskAuditionPresenter presenter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView contractView;
        ImageView backView = view.findViewById(R.id.iv_back);
        backView.setOnClickListener(this::onBackClicked);
        contractView = view.findViewById(R.id.tv_contract);
        contractView.setOnClickListener(this::onContractClicked);

        coverImage = view.findViewById(R.id.iv_album_cover);
        titleText = view.findViewById(R.id.tv_title);
        typeView = view.findViewById(R.id.view_type);
        requireText = view.findViewById(R.id.tv_require);
        timeText = view.findViewById(R.id.tv_time);
        peopleNumText = view.findViewById(R.id.tv_people_num);
        incomeTypeText = view.findViewById(R.id.tv_income_type);
        incomeNumText = view.findViewById(R.id.tv_income_num);
        endDateText = view.findViewById(R.id.tv_end_date);

        // The presenter is created before the first load so that loadContract, and later
        // signContract, find it set.
        presenter = new TaskAuditionPresenter(this);
        try {
            taskId = Long.parseLong(getArguments().getString("taskId"));
        } catch (Exception e) {

        }
        // Loading starts only after every view field is bound, because the presenter's callbacks
        // write straight into them.
        presenter.loadContract(taskId);

        // 监听下载状态
        EventBus.getInstance().register(DownloadListener.LISTENER_CLASS, taskCallback);

        // Tags the page root and the two buttons with element ids for PlaybackController
        // reporting.
        PlaybackController
                .getInstance().setElementValue(view, "beselected");
        PlaybackController
                .getInstance().reportElementEvent(contractView, "contract");
        PlaybackController
                .getInstance().reportElementEvent(backView, "return");
    }

    /**
     * Each click hook wraps its action between EventCollector's onViewClickedBefore and
     * onViewClicked.
     */
    private void onBackClicked(View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        close();
        EventCollector.getInstance().onViewClicked(view);
    }

    /**
     * 去签约
     */
    private void onContractClicked(View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        signContract();
        EventCollector.getInstance().onViewClicked(view);
    }

    @Override
    public void Resume() {
        super.Resume();
        // The status bar style is reapplied to the current activity on every Resume, not only on
        // first show.
        StatusBarUtils.applyStatusBarStyle(AppHolder.getCurrentActivity());
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void showAudition(TaskAuditionInfo.DataDTO data) {
        // The detail is kept on the fragment, and a null detail leaves the card as inflated.
        taskDetail = data.getTaskDetail();
        if (taskDetail == null) return;
        // The cover has 12dp rounded corners and uses the default album icon both as placeholder
        // and on error.
        ImageLoadOptions.ImageOptionsBuilder imageOptionsBuilder = new ImageLoadOptions.ImageOptionsBuilder()
                .setRoundRadius(DensityUtils.dpToPx(12.0F));
        ImageLoadOptions options =
                imageOptionsBuilder.setPlaceholderRes(R.drawable.icon_default_album).setErrorRes(R.drawable.icon_default_album)
                        .build();

        ImageLoader.getLoader().loadUrl(coverImage, "", options);
        ImageLoader.getLoader().loadUrl(coverImage, taskDetail.getTaskPic(), options);
        titleText.setText(taskDetail.getTaskName());
        typeView.setData(taskDetail.getCategoryNames());
        // The requirement line is built by presenter.joinTags from the detail.
        requireText.setText(presenter.joinTags(taskDetail));
        peopleNumText.setText(taskDetail.getTryCnt() + "人");
        // The range is shown as begin, dash, end; begin "a" and end "b" show as "a-b".
        timeText.setText(taskDetail.getBeginTime() + "-" + taskDetail.getEndTime());
        incomeTypeText.setText(taskDetail.getDivisionTypeName());
        // The division is shown as a percent, so 30 displays as "30%".
        incomeNumText.setText(taskDetail.getDivision() + "%");
        endDateText.setText("签约截止: " + taskDetail.getSignTime());
    }

    @Override
    public void showContract(long albumId, String contactId) {
        // Builds the sign scheme URL with action=1, so albumId 12 and contract id "c9" give
        // "...albumId=12&contractId=c9&action=1".
        String url = "tmpodcast://open/albumSign?albumId="+albumId+"&contractId="+contactId+"&action=1";
        SchemeRouter.createRequest(url).start();
    }

    @Override
    public void showError() {

    }

    /**
     * Only onDownloadStatus acts: any status value closes this fragment through AppNavigator by
     * its tag, and progress and cancel events are ignored.
     */
    public final DownloadListener taskCallback = new DownloadListener() {
        @Override
        public void onDownloadProgress(int i) {

        }

        @Override
        public void onDownloadStatus(int i) {
            AppNavigator.getInstance().closeFragment(getTag(), true);
        }

        @Override
        public void onCancel() {

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onViewCreated, so the bus stops calling taskCallback once
        // the fragment is destroyed.
        EventBus.getInstance().unregister(DownloadListener.LISTENER_CLASS, taskCallback);
    }

    /**
     * Guarded because presenter is only assigned once onViewCreated has run.
     */
    public final void signContract() {
        if (presenter != null) {
            presenter.loadAudition(taskId);
        }
    }
}
