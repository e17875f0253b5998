/*
 * Shows a task's announcement: cover, title, categories and the users selected for it, each with a
 * button to preview their trial audio. loadData asks the presenter for the task, and showAudition
 * fills the header and the list. A tap on a row goes to togglePreview, which drives one lazily
 * created AudioPlayer. selectedUser and selectedPosition record which row the player's callbacks
 * must update, so they are set before every play. The destroyed flag is raised and the player
 * released in onDestroyView, which stops any new preview after the view is gone.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norravan.mod.receiver.network.NetworkStateUtil;
import com.norravan.mod.widget.BaseFragment;
import com.norravan.mod.widget.TypeSeparateView;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.lordaren.atool.task.R;
import com.lordaren.atool.task.taskmaterial.model.TaskAuditionInfo;
import com.lordaren.atool.task.taskmaterial.model.TaskSelectUserInfo;

import app.image.ImageLoader;
import app.support.AppHolder;
import app.task.PlaybackController;
import app.toast.ToastUtils;
import app.ui.DensityUtils;
import app.ui.StatusBarUtils;
import app.ui.ViewUtils;
import imageloader.ImageLoadOptions;
import player.AudioPlayer;
import player.PlayController;

import java.util.List;

public class TaskAuditionListFragment extends BaseFragment implements TaskAuditionContract.TaskAuditionView {
    private final static String TASK_ID_KEY = "taskId";
    public long taskId;
    public SimpleDraweeView coverView;
    public TextView descView;
    public TextView titleView;
    public RecyclerView recyclerView;
    public View topView;
    public TypeSeparateView typeSeparateView;
    public ImageLoadOptions options;
    public TaskAuditionListAdapter adapter;
    public TaskAuditionPresenter presenter;
    /**
     * Set by startPreview and cleared to null when playback ends on its own or fails, which makes
     * the next tap on that same row take the "different user" path.
     */
    public TaskSelectUserInfo selectedUser;
    /**
     * The same list that is handed to the adapter, so a row position indexes both.
     */
    public List<TaskSelectUserInfo> users;
    /**
     * Remains at the last started row even after selectedUser is cleared.
     */
    public int selectedPosition;

    public AudioPlayer audioPlayer;
    public boolean destroyed;


    public static TaskAuditionListFragment newInstance(String taskId) {
        TaskAuditionListFragment fragment = new TaskAuditionListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TASK_ID_KEY, taskId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void Resume() {
        super.Resume();
        StatusBarUtils.setLightStatusBar(AppHolder.getCurrentActivity());
    }

    @SuppressLint("")
    @Override
    public void showAudition(TaskAuditionInfo.DataDTO response) {
        TaskAuditionInfo.DataDTO.TaskDetailDTO contract = response.getTaskDetail();
        // If the detail or the user list is missing, the views keep their previous content.
        if (contract == null || response.getSelectUsers() == null) {
            return;
        }
        ImageLoader.getLoader().loadUrl(coverView, contract.getTaskPic(), options);
        titleView.setText(contract.getTaskName());
        // The announcement text is a fixed prefix followed by the task name.
        descView.setText("恭喜以下主播入选名单" + contract.getTaskName());
        typeSeparateView.setData(contract.getCategoryNames());
        users = response.getSelectUsers();
        adapter.setNewData(users);
        ViewUtils.bindTopView(topView, recyclerView);
        ((ConstraintLayout.LayoutParams) recyclerView.getLayoutParams())
                .height = DensityUtils.dpToPx(users.size() * 70 + 10);
    }

    @Override
    public void showContract(long taskId, String url) {
    }

    public final void ensurePlayerCallback() {
        if (audioPlayer == null) {
            audioPlayer = PlaybackController.getInstance().createSimplePlay();
            // Looping is off, so one pass of the clip ends with onAutoPlayEnd rather than starting
            // over.
            audioPlayer.setLoopPlay(false);
            audioPlayer.setCallback(new AudioPlayer.PlayCallback() {
                @Override
                public void onStartPlay(String source) {
                    // Marks the row as playing only once the player really starts, which covers
                    // the case where togglePreview saw no playback right after play.
                    selectedUser.setPlaying(true);
                    adapter.notifyItemChanged(selectedPosition, "playload");
                }

                @Override
                public void onStartBuffering(String source) {
                }

                @Override
                public void onEndBuffering(String source) {
                }

                @Override
                public void onAutoPlayEnd(String source) {
                    selectedUser.setPlaying(false);
                    adapter.notifyItemChanged(selectedPosition, "playload");
                    ToastUtils.postTextToastSafe("");
                    selectedUser = null;
                }

                @Override
                public void onError(String source) {
                    selectedUser.setPlaying(false);
                    adapter.notifyItemChanged(selectedPosition, "playload");
                    selectedUser = null;
                }
            });
        }
    }

    /**
     * Does nothing if the player is already playing, so callers switching users must stop it
     * first. Any main player is paused so the two do not play together.
     */
    public final void startPreview(TaskSelectUserInfo user, int position) {
        if (destroyed) {
            return;
        }
        selectedUser = user;
        selectedPosition = position;
        PlayController playController = PlaybackController.getInstance().getPlayController();
        if (playController != null) {
            playController.pause();
        }
        ensurePlayerCallback();
        if (audioPlayer != null) {
            if (!audioPlayer.isPlaying()) {
                // Each preview starts from position 0.
                audioPlayer.play(selectedUser.getTryAudio(), 0);
            }
        }
    }

    public final void releasePlayer() {
        if (audioPlayer != null) {
            audioPlayer.release();
        }
    }

    public final void stopPreview() {
        // Makes sure the player exists and has its callback before stopping; the stop runs only if
        // something is playing.
        ensurePlayerCallback();
        if (audioPlayer != null) {
            if (audioPlayer.isPlaying()) {
                audioPlayer.stop();
            }
        }
    }

    public final void togglePreview(TaskSelectUserInfo user, int position) {
        ensurePlayerCallback();
        if (audioPlayer == null) {
            return;
        }
        // Rows are matched by id, not by object, so a reloaded item for the same user still counts
        // as the same one.
        if (selectedUser != null && selectedUser.getId() == user.getId()){
            if (audioPlayer.isPlaying()) {
                //如果点击的是同一个，并且正在播放，则停止播放
                selectedUser.setPlaying(false);
                stopPreview();
            } else {
                //如果点击的是同一个，并且停止了播放，则重新播放
                selectedUser.setPlaying(true);
                startPreview(user, position);
            }
            adapter.notifyItemChanged(position, "playload");
        } else {
            // Stops the old preview and resets its row before the new one starts, because
            // startPreview would otherwise skip the play while audio is still running.
            if (audioPlayer.isPlaying()) {
                stopPreview();
                selectedUser.setPlaying(false);
                adapter.notifyItemChanged(selectedPosition, "playload");
            }
            startPreview(user, position);
            //已开始播放时才标记为播放中
            if (audioPlayer != null && audioPlayer.isPlaying()){
                user.setPlaying(true);
                adapter.notifyItemChanged(position, "playload");
            }
        }
    }

    @Override
    public void showError() {
        ToastUtils.postTextToast("");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Raised before the release so that any late tap reaching startPreview returns early.
        destroyed = true;
        releasePlayer();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView backView = view.findViewById(R.id.iv_back);
        backView.setOnClickListener(v -> {
            onBackClicked(v);
        });
        coverView = view.findViewById(R.id.iv_album_cover);
        descView = view.findViewById(R.id.tv_desc);
        titleView = view.findViewById(R.id.tv_title);
        recyclerView = view.findViewById(R.id.recycler_view);
        topView = view.findViewById(R.id.top_view);
        typeSeparateView = view.findViewById(R.id.view_type);
        options = new ImageLoadOptions.ImageOptionsBuilder()
                .setRoundRadius(DensityUtils.dpToPx(4.0F))
                .setPlaceholderRes(R.drawable.icon_default_album)
                .setErrorRes(R.drawable.icon_default_album)
                .build();
        // Vertical scrolling is turned off so the list takes the full height set in showAudition.
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // The options must be built first, because the adapter keeps the instance it is given.
        adapter = new TaskAuditionListAdapter(options);
        recyclerView.setAdapter(adapter);
        presenter = new TaskAuditionPresenter(this);
        // Only play_btn is registered as a clickable child, so every child click here is a preview
        // toggle.
        adapter.setOnItemChildClickListener((baseAdapter, v, i) -> {
            onItemChildClick(baseAdapter, v, i);
        });
        try {
            // Missing arguments or non-numeric text leave taskId at 0, and the load below still
            // runs with it.
            taskId = Long.parseLong(getArguments().getString(TASK_ID_KEY));
        } catch (Exception e) {
        }
        loadData();
        PlaybackController.getInstance().setElementValue(view, "notice");
        PlaybackController.getInstance().reportElementEvent(backView, "return");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.task_audition_list_layout, null);
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    public final void loadData() {
        if (NetworkStateUtil.isNetworkConnected()){
            presenter.loadContract(taskId);
        } else {
            showNetworkError();
        }
    }

    public final void showNetworkError() {
    }

    private void onBackClicked(View view) {
        // The collector calls bracket close() so that the back tap is reported as a click.
        EventCollector.getInstance().onViewClickedBefore(view);
        close();
        EventCollector.getInstance().onViewClicked(view);
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Uses the list from showAudition, which only exists once data has loaded, the same time
        // the rows appear.
        togglePreview(users.get(position), position);
    }
}
