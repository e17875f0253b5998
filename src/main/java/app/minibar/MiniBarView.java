/*
 * Shows a playback mini bar inside a given container. The constructor inflates the bar, binds its
 * cover, title, progress ring and play, list and next buttons, fills them from the player's
 * current state, hides the container and subscribes to player events. Player callbacks refresh the
 * whole bar on real play and stop, switch the play icon on pause and continue, and forward
 * progress updates. show and hide toggle the container, with show optionally sliding it up, and
 * the visible flag makes repeated calls do nothing. unregisterListener undoes the constructor's
 * event subscription.
 */
package app.minibar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dalnonia.apm.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norravan.mod.bean.BookBean;
import com.norravan.mod.bean.ChapterBean;
import com.norravan.mod.widget.SmoothCircleProgressBar;
import com.norravan.play.templist.TempPlayListDialog;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;

import app.image.ImageLoader;
import app.support.AppHolder;
import imageloader.ImageLoadOptions;
import event.EventBus;
import player.PlayerEventListener;
import player.PlayerService;
import player.PlayerUtils;
import service.ServiceLocator;

/**
 * mini bar 试图
 */
public class MiniBarView {

    private final FrameLayout container;
    private final Context context;
    /**
     * Pixel height from a dimension resource, used both for the bar's layout height and as the
     * starting offset of the slide-in.
     */
    private final int barHeight = AppHolder
            .getAppContext()
            .getResources()
            .getDimensionPixelSize(R.dimen.syrinor_base_minibar_height);

    private TextView titleView;
    private TextView playButton;
    private SmoothCircleProgressBar progressBar;
    private SimpleDraweeView coverView;
    private TextView nextButton;
    private TextView listButton;

    /**
     * Looked up once at construction; every use checks it for null before calling through it.
     */
    private final PlayerService playController = (PlayerService) ServiceLocator.getInstance().getService(PlayerService.class.getName());
    private final ImageLoadOptions coverOptions = new ImageLoadOptions.ImageOptionsBuilder()
            .noResize()
            .setPlaceholderRes(com.brirotra.lite.R.drawable.default_miniplay)
            .setErrorRes(com.brirotra.lite.R.drawable.default_miniplay)
            .build();

    /**
     * Starts as true so that the constructor's hide(false) call actually hides the container.
     */
    private boolean visible = true;
    private ObjectAnimator slideAnimator;

    public MiniBarView(@NonNull Context context, @NonNull FrameLayout container) {
        this.container = container;
        this.context = context;

        View barView = View.inflate(context, com.brirotra.lite.R.layout.syrinor_app_minibar_layout, null);
        bindViews(barView);
        // A width of -1 is MATCH_PARENT, so the bar spans the container.
        container.addView(barView, new FrameLayout.LayoutParams(-1, barHeight));

        hide(false);

        EventBus.getInstance().register(PlayerEventListener.EVENT_KEY, playerListener);
    }

    /**
     * Only a call with gone false hides the bar; hide(true) returns without changing anything. A
     * slide-in that is still running or waiting out its start delay is cancelled before the
     * container is hidden.
     */
    public void hide(boolean gone) {
        if (!visible) {
            return;
        }
        if (gone) {
            return;
        }
        visible = false;

        if (slideAnimator != null && (slideAnimator.isRunning() || slideAnimator.isStarted())) {
            slideAnimator.cancel();
        }
        container.setVisibility(View.GONE);
    }

    /**
     * Only real play, stop, pause, continue, progress and clear-list events affect the bar; every
     * other callback is a no-op.
     */
    private final PlayerEventListener playerListener = new PlayerEventListener() {
        @Override
        public void onPreStart(boolean isBackPlay) {
        }

        @Override
        public void onRealPlay() {
            refreshUi();
        }

        @Override
        public void onPlay() {
        }

        @Override
        public void onFailed(int errType, String errorReason) {

        }

        @Override
        public void onPause() {
            updatePlayIcon(false);
        }

        @Override
        public void onContinue() {
            updatePlayIcon(true);
        }

        @Override
        public void onStop(boolean userStop) {
            refreshUi();
        }

        @Override
        public void seekSuccess(int time) {
        }

        @Override
        public void playProgress(int curPos, int duration) {
            updateProgress(curPos, duration);
        }

        @Override
        public void FFTDataReceive(float[] fft, float[] waveForm) {
        }

        @Override
        public void speedChanged(float newSpeed) {
        }

        @Override
        public void playModeChanged(int newMode) {
        }

        @Override
        public void cacheProgress(int percent, int buffedSecCount) {
        }

        @Override
        public void cacheFinished(String itemId, long chapterId) {
        }

        @Override
        public void volumeChanged(int newVolume) {
        }

        @Override
        public void muteChanged(boolean mute) {

        }

        @Override
        public void clearPlayList() {
            // Passes this listener on to PlayerUtils.clearPlayList.
            PlayerUtils.clearPlayList(this);
        }
    };

    /**
     * The temporary play list dialog opens only when a chapter is loaded and an activity is
     * current. The EventCollector calls wrap the handling before and after, for click reporting.
     */
    private final void onListClicked(View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        if (playController != null) {
            if (playController.getPlayController().getCurrentChapter() != null &&
                    AppHolder.getCurrentActivity() != null) {
                TempPlayListDialog.pop(AppHolder.getCurrentActivity(), false);
            }
        }
        EventCollector.getInstance().onViewClicked(view);
    }

    private final void onNextClicked(View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        if (playController != null) {
            playController.getPlayController().playNext(false);
        }
        EventCollector.getInstance().onViewClicked(view);
    }

    private void bindViews(View barView) {
        progressBar = barView.findViewById(com.brirotra.lite.R.id.minibar_progress);
        coverView = barView.findViewById(com.brirotra.lite.R.id.minibar_cover);
        titleView = barView.findViewById(com.brirotra.lite.R.id.minibar_title);
        playButton = barView.findViewById(com.brirotra.lite.R.id.minibar_play_tv);
        listButton = barView.findViewById(com.brirotra.lite.R.id.minibar_list_tv);
        nextButton = barView.findViewById(com.brirotra.lite.R.id.minibar_next_tv);

        // Method references route each button to its click handler, and each handler checks the
        // player before acting.
        playButton.setOnClickListener(this::onPlayClicked);
        listButton.setOnClickListener(this::onListClicked);
        nextButton.setOnClickListener(this::onNextClicked);

        // The first refresh runs during construction, before the bar has been added to the
        // container.
        refreshUi();
    }

    private final void onPlayClicked(View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        if (playController != null) {
            if (playController.getPlayController().getCurrentChapter() != null) {
                // 状态1为播放中
                final boolean playing = playController.getPlayController().getPlayStatus() == 1;
                if (playing) {
                    playController.getPlayController().pause();
                } else {
                    playController.getPlayController().continuePlay();
                }
                // The icon is set from the intended new state at once, and the later pause or
                // continue callback sets it again.
                updatePlayIcon(!playing);
            }
        }
        EventCollector.getInstance().onViewClicked(view);
    }

    /**
     * Reads the book, chapter, play status, position and duration from the controller and falls
     * back to the empty state when there is no book. When a book is present, it expects a current
     * chapter as well, since the chapter's name is read without a check.
     */
    private void refreshUi() {
        if (playController == null) {
            return;
        }
        final BookBean currentBook = playController.getPlayController().getCurrentBook();
        final ChapterBean currentChapter = playController.getPlayController().getCurrentChapter();
        final boolean playing = playController.getPlayController().getPlayStatus() == 1;
        final int currentProgress = playController.getPlayController().getCurrentProgress();
        final int duration = playController.getPlayController().getDuration();

        if (currentBook == null) {
            showEmptyState();
            return;
        }

        ImageLoader.getLoader().loadUrl(coverView, currentBook.mImgUrl, coverOptions);
        titleView.setText(currentChapter.mName);
        // Turning the buttons white undoes the dimmed color that showEmptyState applies.
        listButton.setTextColor(context.getResources().getColor(R.color.white));
        nextButton.setTextColor(context.getResources().getColor(R.color.white));
        playButton.setTextColor(context.getResources().getColor(R.color.white));

        updatePlayIcon(playing);
        updateProgress(currentProgress, duration);
    }

    private void showEmptyState() {
        ImageLoader.getLoader().loadResourceWithOptions(coverView, com.brirotra.lite.R.drawable.default_miniplay, coverOptions);
        titleView.setText("播客");
        updatePlayIcon(false);
        // Progress of 0 out of 1 draws an empty ring and gets past the zero-duration guard in
        // updateProgress.
        updateProgress(0, 1);

        // 0x33000000 is black at an alpha of 0x33, about 20 percent opacity, which dims the
        // buttons while nothing is loaded.
        listButton.setTextColor(0x33000000);
        nextButton.setTextColor(0x33000000);
        playButton.setTextColor(0x33000000);
    }

    private void updatePlayIcon(boolean playing) {
        if (playButton != null) {
            playButton.setText(context.getString(
                    playing ? R.string.icon_play_page_pause : R.string.icon_play_page_play
            ));
        }
    }

    /**
     * A duration of 0 skips the update so nothing is divided by zero; 30 out of 120 sets the ring
     * to 0.25.
     */
    private void updateProgress(int curPos, int duration) {
        if (duration != 0 && progressBar != null) {
            progressBar.setProgressWithAnim(curPos / (float) duration);
        }
    }

    /**
     * Without animation the container simply becomes visible, and with animation slideIn shows it.
     */
    public void show(boolean withAnim) {
        if (visible) {
            return;
        }
        visible = true;
        if (withAnim) {
            slideIn();
        } else {
            container.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The animator is built once and reused. It moves the container from barHeight below its place
     * up to 0 over 500 ms after a 300 ms delay, and it makes the container visible when the
     * animation starts.
     */
    private void slideIn() {
        if (slideAnimator == null) {
            slideAnimator = ObjectAnimator.ofFloat(container, View.TRANSLATION_Y,
                    new float[]{barHeight, 0});
            slideAnimator.setDuration(500);
            slideAnimator.setStartDelay(300);
            slideAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (container != null) {
                        container.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        slideAnimator.start();
    }

    public void unregisterListener() {
        EventBus.getInstance().unregister(PlayerEventListener.EVENT_KEY, playerListener);
    }

}
