/*
 * Runs a floating mini-player bubble. The constructor looks up the player service and registers a
 * listener that reacts to player events. attach inflates the views, and until it runs, show and
 * the view-updating steps return early. The bubble spins the current book's cover, updates a
 * circular progress bar from a once-per-second timer, and tints that bar from the cover's colours.
 * Two flags are shared: bubbleVisible gates the rotation and the timer, and pendingShow remembers
 * a show request that came while the play list was empty, which the next loadCover call replays.
 * detach unregisters the listener.
 */
package app.belmetor;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import androidx.palette.graphics.Palette;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brirotra.lite.R;
import com.norravan.mod.bean.BookBean;
import com.norravan.mod.widget.SmoothCircleProgressBar;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;

import app.image.ImageLoader;
import app.toast.ToastUtils;
import app.ui.ColorUtils;
import app.ui.CountdownTimer;
import imagecallback.ImageLoadCallback;
import imageloader.ImageLoadOptions;
import event.EventBus;
import player.PlayController;
import player.PlayerEventListener;
import player.PlayerService;
import scheme.SchemeRouter;
import service.ServiceLocator;

import java.util.List;

public class BelmeTorController implements CountdownTimer.TimerListener {

    private static final String TAG = "a";

    /**
     * Period passed to ticker.start; each onTimer re-reads the position, so the bar moves at most
     * once a second.
     */
    private static final int TICK_INTERVAL_MS = 1000; // 更新timer间隔 ms
    /**
     * With the linear interpolator, 18000 ms per 360° is 20 degrees per second.
     */
    private static final int ROTATE_DURATION_MS = 18000; // 专辑封面旋转一周时间
    /**
     * Set true only by show and false only by hide; startRotation and startTicker do nothing while
     * it is false.
     */
    private boolean bubbleVisible;      // 是否显示
    /**
     * Set by show when the list is empty, consumed by loadCover, and cleared by hide.
     */
    private boolean pendingShow;      // 是否将要显示
    public View bubbleView; // 悬浮球容器
    private SimpleDraweeView coverImage;    // 封面
    private View playIcon;  // 播放、暂停按钮
    private SmoothCircleProgressBar progressBar; // 进度条
    private ObjectAnimator rotateAnimator; // 旋转动画
    private CountdownTimer ticker;
    /**
     * Placeholder and error image are the same drawable, so the cover slot shows it both while
     * loading and after a failed load.
     */
    private final ImageLoadOptions displayOptions = new ImageLoadOptions.ImageOptionsBuilder()
            .noResize()
            .setPlaceholderRes(R.drawable.default_miniplay)
            .setErrorRes(R.drawable.default_miniplay)
            .build();

    private PlayerService playerService;

    private PlayerEventListener playListener = new PlayerEventListener() {
        @Override
        public void onPlay() {
            loadCover();
        }

        @Override
        public void onStop(boolean isEmpty) {
            // Only an empty stop resets, and it fills the ring to 1.0; a non-empty stop changes
            // nothing here.
            if (isEmpty) {
                resetAll();
                if (progressBar != null) {
                    progressBar.setProgress(1.0f);
                }
            }
        }

        @Override
        public void onPause() {
            // Stops the rotation and the timer and refreshes the icon; the bar keeps its last
            // value.
            resetAll();
        }

        @Override
        public void onContinue() {
            refreshState();
        }

        @Override
        public void onRealPlay() {
            loadCover();
            refreshState();
        }

        @Override
        public void clearPlayList() {
            // loadCover runs on an empty list here, so it can only replay pendingShow; the final
            // hide then clears that flag again.
            resetAll();
            loadCover();
            updateProgress();
            hide();
        }

        @Override
        public void playModeChanged(int playMode) {

        }

        @Override
        public void volumeChanged(int progress) {
        }

        @Override
        public void speedChanged(float speed) {

        }

        @Override
        public void playProgress(int progress, int duration) {
        }

        @Override
        public void onPreStart(boolean isFromUser) {
        }

        @Override
        public void onFailed(int what, String msg) {
            // Only the rotation stops; the timer and the icon are left as they are.
            stopRotation();
        }

        @Override
        public void muteChanged(boolean isMute) {

        }

        @Override
        public void FFTDataReceive(float[] fftData, float[] fftData1) {

        }

        @Override
        public void cacheProgress(int progress, int max) {
        }

        @Override
        public void cacheFinished(String id, long duration) {
        }

        @Override
        public void seekSuccess(int progress) {

        }
    };


    public BelmeTorController() {
        // A null service makes most methods return early and makes the list count as empty.
        playerService = (PlayerService) ServiceLocator.getInstance().getService(PlayerService.class.getName());
        EventBus.getInstance().register(PlayerEventListener.EVENT_KEY, playListener);

    }

    /**
     * True for a null service, a null list or a list of size 0.
     */
    private boolean isPlayListEmpty() {
        if (playerService == null) {
            return true;
        }
        return (playerService.getPlayController().getPlayList() == null || playerService.getPlayController().getPlayList().size() == 0);
    }

    public void detach() {
        // The listener is removed first so no event can restart the animator or the timer after
        // the reset.
        EventBus.getInstance().unregister(PlayerEventListener.EVENT_KEY, playListener);
        resetAll();
    }

    public void hide() {
        if (bubbleView == null) {
            return;
        }
        // Clearing pendingShow means a hide cancels a deferred show.
        this.pendingShow = false;
        this.bubbleView.setVisibility(View.GONE);
        resetAll();
        bubbleVisible = false;
    }

    public void attach(ViewGroup container) {
        // Created before the views, with this class as the listener that receives onTimer.
        ticker = new CountdownTimer(this);
        // Inflated without a parent and added at the end with MATCH_PARENT in both directions.
        bubbleView = View.inflate(container.getContext(), R.layout.syrinor_app_play_bubble_layout, null);
        playIcon = bubbleView.findViewById(R.id.bubble_play_icon);
        coverImage = bubbleView.findViewById(R.id.bubble_img_view);
        coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The before and after collector calls bracket the click handling.
                EventCollector.getInstance().onViewClickedBefore(v);

                // The list is checked at click time, not when the listener is set.
                if (isPlayListEmpty()) {
                    ToastUtils.postTextToast("没有播放内容哦");
                } else {
                    SchemeRouter.createRequest("tmpodcast://open/play?from=bubble").start();
                }

                EventCollector.getInstance().onViewClicked(v);
            }
        });

        progressBar = bubbleView.findViewById(R.id.bubble_progress_bar);
        updateProgress();
        container.addView(bubbleView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void resetState() {
        resetAll();
    }

    public void refresh() {
        refreshState();
        updateProgress();
        loadCover();
    }

    public void show() {
        if (bubbleView == null || playerService == null) {
            return;
        }

        // hide clears pendingShow, so the flag must be set after hide or it would be lost.
        if (isPlayListEmpty()) {
            hide();
            this.pendingShow = true;
            return;
        }

        this.bubbleView.setVisibility(View.VISIBLE);
        bubbleVisible = true;
        refreshState();
        loadCover();
        updateProgress();

    }

    void loadCover() {
        if (coverImage == null || playerService == null) {
            return;
        }

        // pendingShow is one-shot: it is dropped before show(), which sets it again if the list
        // is still empty.
        if (this.pendingShow) {
            this.pendingShow = false;
            show();
        }
        if (!isPlayListEmpty()) {
            final BookBean bookInfo = playerService.getPlayController().getCurrentBook();
            if (bookInfo != null) {
                // The URL is loaded into the view for display and also fetched as a bitmap, which
                // is used only for the palette.
                ImageLoader.getLoader().loadUrl(coverImage, bookInfo.mImgUrl, displayOptions);
                ImageLoader.getLoader().fetchBitmap(bookInfo.mImgUrl, new ImageLoadCallback<Bitmap>() {
                    @Override
                    public void onProgress(float v) {

                    }

                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        applyPalette(bitmap);//palette库获取主色
                    }

                    @Override
                    public void onFailure(Throwable throwable) {

                    }

                });
            }

        }
    }

    /**
     * 刷新播放状态
     */
    private void refreshState() {
        // Each step checks its own guards, so a repeated call does not restart a running animator
        // or timer.
        startRotation();
        startTicker();
        updatePlayIcon();
    }

    void startRotation() {
        if (coverImage == null || !bubbleVisible) {
            return;
        }

        // Without a service, this status check is skipped and rotation may start.
        if (this.playerService != null && this.playerService.getPlayController().getPlayStatus() != 1) {
            return;
        }
        if (this.rotateAnimator != null && this.rotateAnimator.isRunning()) {
            return;
        }
        // Built once and reused; stopRotation rewrites its range instead of creating a new
        // animator.
        if (this.rotateAnimator == null) {
            this.rotateAnimator = ObjectAnimator.ofFloat(coverImage, View.ROTATION, 0f, 360f);
            this.rotateAnimator.setInterpolator(new LinearInterpolator());
            this.rotateAnimator.setDuration(ROTATE_DURATION_MS);
            this.rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        }

        this.rotateAnimator.start();
    }

    private void startTicker() {
        if (playerService == null) {
            return;
        }
        if (!bubbleVisible) {
            return;
        }
        // Starts only when the timer exists, is not already running and the status is 1.
        if (this.ticker != null && !this.ticker.isRunning() && playerService.getPlayController().getPlayStatus() == 1) {
            this.ticker.start(TICK_INTERVAL_MS);
        }
    }

    /**
     * 重置状态
     */
    private void resetAll() {
        stopRotation();
        stopTicker();
        updatePlayIcon();
    }

    /**
     * 停止旋转
     */
    void stopRotation() {
        // After cancel, the range restarts from the current angle, e.g. stopped at 135° the next
        // start spins from 135 to 495.
        if (this.rotateAnimator != null && this.rotateAnimator.isRunning()) {
            this.rotateAnimator.cancel();
            final float currentValue = this.coverImage == null ? 0 : this.coverImage.getRotation();
            //以当前角度作为下次start的起始值，避免重新开始时跳回0度
            this.rotateAnimator.setFloatValues(currentValue, currentValue + 360);
        }
    }

    private void stopTicker() {
        if (this.ticker != null) {
            this.ticker.stop();
        }
    }

    /**
     * 更新播放、暂停按钮的状态
     */
    private void updatePlayIcon() {
        if (playIcon == null || playerService == null) {
            return;
        }
        PlayController playController = playerService.getPlayController();
        // Hidden for an empty list or status 1 or 2, and visible for any other status.
        if (playController.getPlayList() == null || playController.getPlayList().size() == 0) {
            playIcon.setVisibility(View.GONE);
        } else if (playController.getPlayStatus() == 1 || playController.getPlayStatus() == 2) {
            playIcon.setVisibility(View.GONE);
        } else {
            playIcon.setVisibility(View.VISIBLE);
        }
    }

    private void updateProgress() {
        if (playerService == null) {
            return;
        }
        int progress = playerService.getPlayController().getCurrentProgress();
        int duration = playerService.getPlayController().getDuration();
        // A fraction of the duration, e.g. 30000 of 120000 gives 0.25; a zero duration would give
        // Infinity or NaN, so it is set to 0 instead.
        if (duration != 0) {
            progressBar.setProgress(progress * 1.0f / duration);
        } else {
            progressBar.setProgress(0.0f);
        }
    }

    @Override
    public void onTimer(CountdownTimer timer) {
        updateProgress();
    }

    /**
     * 根据封面动态改变进度条颜色
     *
     * @param bitmap
     */
    private void applyPalette(Bitmap bitmap) {
        // Generation is asynchronous; the listener runs later and checks progressBar for null
        // itself.
        Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(Palette palette) {

                // Tries the muted swatch, then the vibrant one, then the first non-null swatch; if
                // none is found, the colour stays as it was.
                Palette.Swatch swatch = palette.getMutedSwatch();
                if (swatch == null) {
                    swatch = palette.getVibrantSwatch();
                }
                if (swatch == null) {
                    List<Palette.Swatch> swatchList = palette.getSwatches();
                    for (Palette.Swatch s : swatchList) {
                        if (s != null) {
                            swatch = s;
                            break;
                        }
                    }
                }
                if (swatch != null && progressBar != null) {
                    // The swatch's RGB goes through ColorUtils.adjustColor before it is applied.
                    int progressBarColor = ColorUtils.adjustColor(swatch.getRgb());
                    progressBar.setColor(progressBarColor);
                }
            }
        });
    }
}
