/*
 * Shows a paged list of trial-audio records for one task, plays one record at a time in a preview
 * player, and lets the user replace a record's audio through TryAudioUploader. Loading runs
 * through loadData, which takes a URL supplier and a result consumer, sends the request, and
 * passes the response to dispatchResult; that method parses it and hands the list to
 * onFirstPageLoaded or onMorePageLoaded. The destroyed flag, cleared in onCreateView and set in
 * onDestroyView, gates refresh events and playback start. Playback state is shared through
 * currentItem, currentIndex and each item's playing flag, which rows redraw through a "play"
 * payload. Build instances with newInstance so taskId is set before onViewCreated starts the first
 * load.
 */
package com.lordaren.atool.task.detail.desc.content;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Consumer;
import androidx.core.util.Supplier;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norravan.mod.receiver.network.NetworkStateUtil;
import com.norravan.mod.widget.KwTipView;
import com.norravan.mod.widget.decoration.SingleVerItemDecoration;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.ReportAndroidXFragment;
import com.lordaren.atool.task.R;
import com.lordaren.atool.task.mine.data.TryAudioResult;
import com.lordaren.atool.task.mine.tryrecord.TryAudioUploader;

import app.ui.DensityUtils;

import com.lordaren.atool.task.taskmaterial.model.TaskSelectUserInfo;
import player.PlayController;
import app.model.DownloadState;

import app.nav.ProgressListener;

import app.task.PlaybackController;

import app.task.TaskJsonParser;

import app.task.TaskUrls;

import app.image.ImageLoader;

import app.toast.ToastUtils;

import app.support.AppHolder;

import imageloader.ImageLoadOptions;

import player.AudioPlayer;
import player.PlayerEventListener;

import loading.LoadingDialog;

import network.HttpClient2;

import http.HttpRequest;
import net.jalvovia.HttpResponse;

import bean.TaskBean;

import paging.PagedRequest;

import event.EventBus;

import java.util.List;

public class WaitSelectListFragment extends ReportAndroidXFragment {
    public long taskId;
    public WaitSelectListAdapter adapter;
    public RecyclerView recyclerView;
    public PagedRequest dataSource;
    public KwTipView tipView;
    /**
     * Starts true so that refresh events and play requests arriving before onCreateView are
     * ignored.
     */
    public boolean destroyed = true;
    public AudioPlayer player;
    @Nullable
    public TaskBean listener;
    /**
     * Registered in onViewCreated; any onPlay or onRealPlay event from the EventBus stops this
     * fragment's own preview player, and the other callbacks do nothing.
     */
    public final PlayerEventListener playbackListener = new PlayerEventListener() {
        @Override
        public void onPreStart(boolean fromUser) {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onContinue() {
        }

        @Override
        public void onStop(boolean completed) {
        }

        @Override
        public void onFailed(int code, String msg) {
        }


        @Override
        public void onRealPlay() {
            stopPlay();
        }

        @Override
        public void onPlay() {
            stopPlay();
        }
    };

    /**
     * Id of the item the current tryRecorder was built for; startReplace reuses that uploader when
     * the same item is chosen again.
     */
    public long playingId;

    public TaskSelectUserInfo currentItem;

    /**
     * Stays -1 until the first startPlay; stopPlay only uses it while currentItem is non-null, and
     * startPlay sets both together.
     */
    public int currentIndex = -1;

    /**
     * Reloads the first page on every progress event and ignores the progress value itself.
     */
    public final ProgressListener refreshListener = new ProgressListener() {
        @Override
        public void onProgress(long runProgress) {
            if (destroyed) {
                return;
            }
            loadData(initialKeySupplier, refreshConsumer);
        }
    };
    public TryAudioUploader tryRecorder;

    /**
     * These suppliers and consumers are kept as fields because loadData compares the consumer by
     * identity with loadMoreConsumer to detect a failed load-more.
     */
    public final Supplier<String> initialKeySupplier = this::getInitialKey;

    public final Supplier<String> moreKeySupplier = this::getMoreKey;

    public final Consumer<List<TaskSelectUserInfo>> refreshConsumer = this::onFirstPageLoaded;

    public final Consumer<List<TaskSelectUserInfo>> loadMoreConsumer = this::onMorePageLoaded;

    public static WaitSelectListFragment newInstance(long taskId) {
        WaitSelectListFragment fragment = new WaitSelectListFragment();
        fragment.taskId = taskId;
        return fragment;
    }

    /**
     * Always builds a new data source, so the page counter restarts at the first page; a refresh
     * therefore never continues from the old paging position.
     */
    private String getInitialKey() {
        dataSource = createDataSource();
        return dataSource.nextUrl();
    }

    /**
     * Created lazily because load-more can run before any refresh has created a data source.
     */
    private String getMoreKey() {
        if (dataSource == null) {
            dataSource = createDataSource();
        }
        return dataSource.nextUrl();
    }

    /**
     * An empty or null first page shows the empty tip; otherwise rows are bound and the page
     * counter is advanced by the number of records received.
     */
    private void onFirstPageLoaded(List<TaskSelectUserInfo> list) {
        if (list == null || list.size() == 0) {
            showEmpty();
        } else {
            setupAdapter(list);
            if (dataSource != null) {
                dataSource.onPageLoaded(list.size());
            }
            if (recyclerView != null) {
                recyclerView.setVisibility(View.VISIBLE);
            }
            if (tipView != null) {
                tipView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * An empty page calls loadMoreEnd, which stops the adapter from asking for more pages; a
     * non-empty page appends rows and re-arms load-more.
     */
    private void onMorePageLoaded(List<TaskSelectUserInfo> list) {
        if (adapter == null) {
            return;
        }
        if (list == null || list.size() == 0) {
            adapter.loadMoreEnd();
        } else {
            if (dataSource != null) {
                dataSource.onPageLoaded(list.size());
            }
            adapter.addData(list);
            adapter.loadMoreComplete();
        }
    }

    /**
     * Requires recyclerView to exist, so it may only run after onCreateView. The first call
     * creates and wires the adapter; later calls only replace its data and keep its listeners.
     */
    public final void setupAdapter(List<TaskSelectUserInfo> list) {
        if (adapter == null) {
            adapter = new WaitSelectListAdapter(list);
            adapter.setOnLoadMoreListener(this::onLoadMore, recyclerView);
            adapter.setOnItemChildClickListener(this::onItemChildClick);
            adapter.listener = listener;
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setNewData(list);
        }
    }

    /**
     * Binds one record per row; which controls show depends on the playback account, the bound
     * TaskBean and the record's antiStatus.
     */
    public static class WaitSelectListAdapter extends BaseQuickAdapter<TaskSelectUserInfo, BaseViewHolder> {
        public TaskBean listener;
        public final ImageLoadOptions imageOptions = new ImageLoadOptions.ImageOptionsBuilder().noResize().build();

        public WaitSelectListAdapter(@Nullable List<TaskSelectUserInfo> data) {
            super(R.layout.task_detail_content_wait_select_item, data);
        }

        @Override
        public void convert(BaseViewHolder helper, TaskSelectUserInfo item) {
            PlaybackController.getInstance().setElementValue(helper.getView(R.id.play_btn), "play");
            PlaybackController.getInstance().setElementValue(helper.getView(R.id.replace_btn_bg), "replace");
            helper.setText(R.id.title_tv, item.userName);
            helper.setText(R.id.tv_duration, String.valueOf(item.duration));
            helper.setText(R.id.update_time_tv, item.uploadTime);
            helper.setText(R.id.play_btn, item.playing ? R.string.icon_playing_more_corner : R.string.icon_bubble_play);

            // The play button shows only when the playback controller's account id equals the
            // record's userId; the "my record" tag additionally needs the bound TaskBean's
            // taskStatus to be 1002.
            final boolean playing = PlaybackController.getInstance().getAccountId() == item.userId;
            helper.setVisible(R.id.play_btn, playing);
            // 我的音频
            boolean isMy = playing && listener != null && listener.taskStatus == 1002;
            helper.setGone(R.id.tag_my_record_tv, isMy);

            // 替换音频
            helper.setGone(R.id.replace_btn_bg, isMy);

            // When the row is the user's own and antiStatus is terminal, the refuse tip shows and
            // the duration icon, duration and upload time turn invisible; in any other case they
            // stay visible.
            boolean complete = DownloadState.isTerminal(item.antiStatus);
            helper.setGone(R.id.refuse_tip, isMy && complete);

            helper.setVisible(R.id.tv_duration_icon, !isMy || !complete);
            helper.setVisible(R.id.tv_duration, !isMy || !complete);
            helper.setVisible(R.id.update_time_tv, (!isMy || !complete));
            helper.addOnClickListener(R.id.replace_btn_bg);
            helper.addOnClickListener(R.id.play_btn);
            SimpleDraweeView v = (SimpleDraweeView) helper.getView(R.id.icon_iv);
            ImageLoader.getLoader().loadUrl(v, item.userHead, imageOptions);
        }

        /**
         * Partial binding: no payloads means a full rebind, "play" redraws only the play icon, and
         * "replaceAudio" rewrites only the duration text; header, loading, footer and empty rows
         * ignore payloads.
         */
        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
            if(payloads.size() == 0) {
                onBindViewHolder(holder, position);
            } else {
                int itemViewType = holder.getItemViewType();
                switch (itemViewType) {
                    case BaseQuickAdapter.HEADER_VIEW:
                        break;
                    case BaseQuickAdapter.LOADING_VIEW:
                        break;
                    case BaseQuickAdapter.FOOTER_VIEW:
                        break;
                    case BaseQuickAdapter.EMPTY_VIEW:
                        break;
                    default:
                        for (Object object : payloads) {
                            // The adapter position includes header rows, so the header count is
                            // subtracted to reach the data index; a null item is skipped.
                            TaskSelectUserInfo item = getItem(position - getHeaderLayoutCount());
                            if (item == null) {
                                continue;
                            }
                            if ("play".equals(object)) {
                                holder.setText(R.id.play_btn, item.playing ? R.string.icon_playing_more_corner : R.string.icon_bubble_play);
                            } else if ("replaceAudio".equals(object)) {
                                holder.setText(R.id.tv_duration, AppHolder.getAppContext().getResources().getString(R.string.now_play_page_dialog_downloading_icon) + item.duration);
                            }
                        }
                        break;
                }
            }
            // The reporting collector is told about every bind, full or partial.
            EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, payloads, getItemId(position));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Guards against a click on a position that no longer exists in the data. Replacing stops
     * playback before the upload starts.
     */
    public final void onItemChildClick(BaseQuickAdapter clickedAdapter, View view, int position) {
        if (adapter == null) {
            return;
        }
        List<TaskSelectUserInfo> list = adapter.getData();
        if (list.size() <= position) {
            return;
        }
        TaskSelectUserInfo item = list.get(position);
        int viewId = view.getId();
        if (viewId == R.id.replace_btn_bg) {
            stopPlay();
            startReplace(taskId, item, position);
        } else if (viewId == R.id.play_btn) {
            togglePlay(item, position);
        }
    }

    /**
     * Does nothing once the view is destroyed. The main player is paused first, then the record's
     * tryAudio plays from offset 0; the playing flag is set later by the onStartPlay callback.
     */
    public final void startPlay(TaskSelectUserInfo item, int position) {
        if (destroyed) {
            return;
        }
        currentItem = item;
        currentIndex = position;
        PlayController mainPlayer = PlaybackController.getInstance().getPlayController();
        if (mainPlayer != null) {
            mainPlayer.pause();
        }
        ensurePlayer();
        if (this.player == null) {
            return;
        }
        player.play(currentItem.tryAudio, 0);
    }

    /**
     * A second request for the same item restarts the existing uploader instead of building a new
     * one; any other item replaces tryRecorder and playingId.
     */
    public final void startReplace(long taskId, TaskSelectUserInfo item, int position) {
        if (tryRecorder != null && playingId == item.id) {
            tryRecorder.startUpload();
            return;
        }
        playingId = item.id;
        // The loading dialog opens at 0 and follows onProgress2; success reloads the first page so
        // the replaced audio appears, and failure shows the server reason.
        tryRecorder = new TryAudioUploader(null, taskId, item.id, new TryAudioUploader.TryAudioListener() {
            @Override
            public void start() {
                LoadingDialog.show("上传中...", 0);
            }

            @Override
            public void onStateChanged(int progress) {
            }

            @Override
            public void onProgress2(int progress) {
                LoadingDialog.show("上传中...", progress);
            }

            @Override
            public void onSuccess(TryAudioResult tryAudioResult) {
                LoadingDialog.dismiss();
                ToastUtils.postTextToastSafe("替换成功");
                loadData(initialKeySupplier, refreshConsumer);
            }

            @Override
            public void onFail(int code, String reason) {
                ToastUtils.postTextToastSafe(reason);
                LoadingDialog.dismiss();
            }
        });

        tryRecorder.startUpload();
    }

    /**
     * Creates the preview player once, without looping. The callbacks dereference currentItem, so
     * they depend on startPlay having set it before play is called.
     */
    public final void ensurePlayer() {
        if (player == null) {
            player = PlaybackController.getInstance().createSimplePlay();
            player.setLoopPlay(false);
            player.setCallback(new AudioPlayer.PlayCallback() {
                @Override
                public void onError(String url) {
                    currentItem.playing = false;
                    refreshPlayState(currentIndex);
                    currentItem = null;
                    ToastUtils.postTextToastSafe("播放失败");
                }

                @Override
                public void onStartPlay(String url) {
                    currentItem.playing = true;
                    refreshPlayState(currentIndex);
                }

                @Override
                public void onAutoPlayEnd(String url) {
                    currentItem.playing = false;
                    refreshPlayState(currentIndex);
                    currentItem = null;
                }

                @Override
                public void onStartBuffering(String url) {

                }

                @Override
                public void onEndBuffering(String url) {

                }
            });
        }
    }

    /**
     * Uses the "play" payload so only the play icon of that row is rebound, not the whole row.
     */
    public final void refreshPlayState(int position){
        adapter.notifyItemChanged(position, "play");
    }

    /**
     * Example: tapping a row that is playing clears its flag and stops; tapping it again sets the
     * flag and restarts. Tapping another row first stops the old one, which clears its flag and
     * redraws it, then starts the new one.
     */
    public final void togglePlay(TaskSelectUserInfo item, int position) {
        ensurePlayer();
        if (player == null) {
            return;
        }
        if (currentItem != null && currentItem.id == item.id) {
            if (currentItem.playing) {
                currentItem.playing = false;
                stopPlay();
            } else {
                currentItem.playing = true;
                startPlay(item, position);
            }
            refreshPlayState(position);
        } else {
            stopPlay();
            startPlay(item, position);
            item.playing = true;
            refreshPlayState(position);
        }
    }

    /**
     * Creates the player if needed so stop always has a player to call; the current row is marked
     * not playing and redrawn.
     */
    public void stopPlay() {
        ensurePlayer();
        if (player == null) {
            return;
        }
        player.stop();
        if (currentItem != null) {
            currentItem.playing = false;
            refreshPlayState(currentIndex);
        }
    }

    /**
     * With no network the error tip is shown and no request is sent. A failed load-more response
     * marks the adapter as failed so its retry footer appears.
     */
    public final void loadData(Supplier<String> key, Consumer<List<TaskSelectUserInfo>> consumer) {
        if (NetworkStateUtil.isNetworkConnected()) {
            // 加载数据
            HttpRequest request = HttpRequest.create(key.get());
            HttpClient2.getInstance().getClient().enqueue(request, response -> {
                if (!response.isSuccess() && consumer == loadMoreConsumer && adapter != null) {
                    adapter.loadMoreFail();
                }
                dispatchResult(consumer, response);
            });
        } else {
            showNetworkError();
        }
    }

    public static void dispatchResult(Consumer<List<TaskSelectUserInfo>> consumer, HttpResponse result) {
        // A failed response never reaches the consumer, so the list data keeps its previous state.
        if (!result.isSuccess()) {
            return;
        }
        // Parses the response body text into the record list with TaskJsonParser.
        List<TaskSelectUserInfo> list = TaskJsonParser.parseTryRecords(result.getBodyText());
        consumer.accept(list);
    }

    /**
     * Keeps the adapter's copy in step; setupAdapter also copies the value when it creates the
     * adapter, so calling this before or after the first load gives the same result.
     */
    public void setListener(@Nullable TaskBean listener) {
        this.listener = listener;
        if (adapter != null) {
            adapter.listener = listener;
        }
    }

    /**
     * Reuses the NO_CONNECT tip style but with the "no waiting selection" text and no button, and
     * hides the list.
     */
    public final void showEmpty() {
        tipView.showTip(KwTipView.TipType.NO_CONNECT, 0, R.string.task_no_wait_selector, 0);
        if (recyclerView != null) {
            recyclerView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Unlike the empty state, this tip has a retry button that reloads the first page.
     */
    public final void showNetworkError() {
        tipView.showTip(KwTipView.TipType.NO_CONNECT, 0, R.string.search_result_search_noconnect_tip, R.string.base_try);
        tipView.setJumpButtonClick(this::onRetryClick);
        tipView.setTopTextTipColor(R.color.black40);
        if (recyclerView != null) {
            recyclerView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The reload is wrapped between the collector's before and after click callbacks.
     */
    private void onRetryClick(View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        loadData(initialKeySupplier, refreshConsumer);
        EventCollector.getInstance().onViewClicked(view);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
        @Nullable final Bundle savedInstanceState) {

        // The layout is built in code: the list and the tip view fill the same FrameLayout, and
        // the tip view is added last so it draws on top.
        FrameLayout root = new FrameLayout(inflater.getContext());
        tipView = new KwTipView(inflater.getContext(), null);
        tipView.setPadding(0, 0, 0, DensityUtils.dpToPx(230.0F));
        recyclerView = new RecyclerView(inflater.getContext());
        // Bottom padding with clipToPadding off lets the last rows scroll up clear of the bottom
        // 40dp.
        recyclerView.setPadding(0, 0, 0, DensityUtils.dpToPx(40.0F));
        recyclerView.setClipToPadding(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        recyclerView.addItemDecoration(new SingleVerItemDecoration(5, 0));
        destroyed = false;
        root.addView(recyclerView, new ViewGroup.LayoutParams(-1, -1));
        root.addView(tipView, new ViewGroup.LayoutParams(-1, -1));
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, root);
        return root;
    }

    @Override
    public void onDestroyView() {
        // destroyed is set first so that refresh events arriving during teardown are ignored;
        // playback is stopped before the player is released, and both EventBus listeners
        // registered in onViewCreated are removed.
        destroyed = true;
        stopPlay();
        if (player != null) {
            player.release();
        }
        EventBus.getInstance().unregister(PlayerEventListener.EVENT_KEY, playbackListener);
        EventBus.getInstance().unregister(ProgressListener.classGetter, refreshListener);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The first page is requested before the listeners are registered.
        loadData(initialKeySupplier, refreshConsumer);
        EventBus.getInstance().register(PlayerEventListener.EVENT_KEY, playbackListener);
        EventBus.getInstance().register(ProgressListener.classGetter, refreshListener);
    }

    public final PagedRequest createDataSource() {
        // Paging starts at page 1 with 50 records per page; each page URL is built from this
        // fragment's taskId.
        return new PagedRequest(1, 50) {
            @Override
            public String buildUrl(int page, int pageSize) {
                return TaskUrls.buildTryRecordsUrl(taskId, page, pageSize);
            }
        };
    }

    /**
     * Called by the adapter when the list scrolls near its end; continues from the existing data
     * source.
     */
    public final void onLoadMore() {
        loadData(moreKeySupplier, loadMoreConsumer);
    }
}
