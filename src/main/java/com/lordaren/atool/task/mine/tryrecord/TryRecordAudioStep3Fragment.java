/*
 * Shows a screen with a preview player for the trial audio, its duration and expiry text, and a
 * button that replaces the recording. The replace path repeats TryAudioUploader's state machine
 * with literal codes. Here it drives a LoadingDialog and toasts, and on success it takes the
 * returned audio, duration and ids and notifies ProgressListener observers with the task id.
 * viewDestroyed guards the view updates, so data set before onCreateView is stored and shown once
 * a view exists. The preview stops whenever the shared player starts, and starting the preview
 * pauses the shared player.
 */
package com.lordaren.atool.task.mine.tryrecord;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norravan.mod.widget.BaseFragment;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.lordaren.atool.task.R;
import com.lordaren.atool.task.mine.data.TryAudioResult;
import com.lordaren.atool.task.mine.data.source.IMyTaskDataSource;
import com.lordaren.atool.task.mine.data.source.MyTaskNetDataSource;

import app.book.listener.BookFetcher;
import task.mine.launcher.TaskProgressCallback;
import loading.LoadingDialog;
import event.EventBus;
import app.ui.TimeUtils;
import media.MediaUtils;
import navigation.AppNavigator;
import app.nav.ProgressListener;
import app.task.PlaybackController;
import player.AudioPlayer;
import player.PlayController;
import player.PlayerEventListener;
import report.ChannelHelper;
import report.ReportContext;
import service.ServiceLocator;
import thread.ThreadUtils;
import app.toast.ToastUtils;

public class TryRecordAudioStep3Fragment extends BaseFragment implements View.OnClickListener {

    private ReportContext reportContext;
    private long taskId;
    private long recordId;
    /**
     * Audio handed to player.play and MediaUtils.getDuration; replaced by the upload result.
     */
    private String tryAudio;

    private String uploadToken;
    private TextView homeButton;
    private TextView descView;
    private TextView nextButton;
    private TextView durationView;
    private TextView playButton;
    private long expireTime;
    /**
     * Cached duration; a positive value skips the background measurement in updateDuration.
     */
    private long duration;
    /**
     * Starts true, so nothing touches views before onCreateView sets it false; onDestroyView sets
     * it back.
     */
    private boolean viewDestroyed = true;
    // Stops the preview as soon as the main player starts playing.
    private final PlayerEventListener playerListener = new PlayerEventListener() {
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
        public void onPlay() {
            stopPlay();
        }

        @Override
        public void onRealPlay() {
            stopPlay();
        }
    };
    private AudioPlayer player;

    /**
     * Uses the same codes as TryAudioUploader: 0 wait, 1 fetching, 2 token ready, 3 unsupported, 4
     * uploading, 5 auth failure, 7 failure, 8 done.
     */
    private int state;
    private IMyTaskDataSource dataSource;
    private IMyTaskDataSource.DataHandle requestHandle;
    private BookFetcher uploadChecker;

    /**
     * Copies the inputs onto the new instance; duration and expireTime stay zero until updateData
     * supplies them.
     */
    public static TryRecordAudioStep3Fragment newInstance(ReportContext reportContext, long taskId, long recordId,
                                                          String tryAudio) {
        TryRecordAudioStep3Fragment fragment = new TryRecordAudioStep3Fragment();
        fragment.reportContext = reportContext;
        fragment.taskId = taskId;
        fragment.recordId = recordId;
        fragment.tryAudio = tryAudio;
        return fragment;
    }

    private void cancelRequest() {
        if (requestHandle != null) {
            requestHandle.cancel();
        }
    }

    /**
     * Drives the play button icon. startPlay sets it before playback begins, and the player
     * callbacks correct it.
     */
    private boolean playing = false;

    private void initPlayer() {
        // Created once and reused; onDestroyView releases it and sets it null, so a later view
        // gets a fresh one.
        if (player == null) {
            player = PlaybackController.getInstance().createSimplePlay();
            player.setLoopPlay(false);
            player.setCallback(new AudioPlayer.PlayCallback() {
                @Override
                public void onStartPlay(String key) {
                    playing = true;
                    updatePlayButton();
                }

                @Override
                public void onStartBuffering(String key) {
                    // While buffering, the button shows the play icon until onStartPlay fires.
                    playing = false;
                    updatePlayButton();
                }

                @Override
                public void onAutoPlayEnd(String key) {

                }

                @Override
                public void onError(String key) {
                    playing = false;
                    updatePlayButton();
                }

                @Override
                public void onEndBuffering(String key) {

                }
            });
        }
    }

    private void startPlay() {
        if (viewDestroyed) {
            return;
        }
        // Pauses the shared player first so it and the preview do not play over each other.
        PlayController control = PlaybackController.getInstance().getPlayController();
        if (control != null) {
            control.pause();
        }
        initPlayer();
        playing = true;
        if (player == null) {
            return;
        }
        player.play(tryAudio, 0);
        updatePlayButton();
    }

    private void updateDuration() {
        if (viewDestroyed) {
            return;
        }
        // A duration already known from updateData or from an upload result is shown directly,
        // without measuring the file.
        if (duration > 0) {
            durationView.setVisibility(View.VISIBLE);
            durationView.setText(TimeUtils.formatDuration(duration));
            return;
        }
        if (TextUtils.isEmpty(tryAudio)) {
            // INVISIBLE hides the text but keeps its layout space when there is no audio.
            durationView.setVisibility(View.INVISIBLE);
            return;
        }
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Measured off the main thread and stored, so later calls take the cached branch
                // above.
                duration = MediaUtils.getDuration(tryAudio, true);
                EventBus.getInstance().post(new EventBus.Task() {
                    @Override
                    public void call() {
                        // The view may have been destroyed during the measurement, so this checks
                        // again before touching it.
                        if (viewDestroyed) {
                            return;
                        }
                        durationView.setVisibility(View.VISIBLE);
                        durationView.setText(TimeUtils.formatDuration(duration));
                    }
                });
            }
        });
    }

    private void updateExpireText() {
        // A zero or negative expiry writes nothing and leaves descView as it was.
        if (expireTime > 0) {
            descView.setText("音频文件已上传成功，预计" + TimeUtils.format(expireTime, "yyyy.MM.dd") + "");
        }
    }

    /**
     * Must run after onCreateView, because it reads the three button fields.
     */
    public void reportViewExposure() {
        PlaybackController.getInstance().reportElementEvent(homeButton, "returnhomepage");
        PlaybackController.getInstance().reportElementEvent(nextButton, "replace");
        PlaybackController.getInstance().reportElementEvent(playButton, "play");
    }

    /**
     * Values are always stored; the texts are refreshed only while a view exists, and otherwise
     * onCreateView applies them.
     */
    public void updateData(long recordId, String tryAudio, long duration, long expireTime) {
        this.recordId = recordId;
        this.tryAudio = tryAudio;
        this.duration = duration;
        this.expireTime = expireTime;
        if (!viewDestroyed) {
            updateExpireText();
            updateDuration();
        }
    }

    private void stopPlay() {
        // initPlayer runs first, so stop has a player to act on even if the preview never started.
        initPlayer();
        playing = false;
        if (player == null) {
            return;
        }
        player.stop();
        updatePlayButton();
    }

    private void togglePlay() {
        initPlayer();
        if (player == null) {
            return;
        }

        if (playing) {
            stopPlay();
        } else {
            startPlay();
        }
    }

    private void runUploadStep() {
        // Ignores taps while a fetch (1) or an upload (4) is running.
        if (1 == state || 4 == state) {
            return;
        }
        if (0 == state || 3 == state || 8 == state) {
            state = 1;
            // The fetch uses the channel-tagged context from createRecordRequest rather than
            // reportContext itself.
            uploadChecker.fetchBook(createRecordRequest(), new BookFetcher.ResultCallback<String>() {
                @Override
                public void onResult(String s) {
                    if (!PlaybackController.getInstance().isFileUploaded(s)) {
                        state = 3;
                        updateStatusText();
                    } else {
                        if (TextUtils.isEmpty(s)) {
                            state = 3;
                        } else {
                            uploadToken = s;
                            state = 2;
                            // With state 2 the recursive call starts the upload at once, so
                            // updateStatusText afterwards normally sees state 4.
                            runUploadStep();
                        }
                        updateStatusText();
                    }
                }

                @Override
                public void onCancel() {
                    // Cancelling the fetch returns to 0 without refreshing the button text.
                    state = 0;
                }
            });
        } else if (2 == state) {
            state = 4;
            updateStatusText();
            // The dialog opens at progress 0 and onProgress updates it; updateStatusText dismisses
            // it in states 5, 7 and 8.
            LoadingDialog.show("", 0);
            requestHandle = dataSource.replaceTaskTryAudio(uploadToken, recordId, taskId, new TaskProgressCallback<TryAudioResult>() {
                @Override
                public void onProgress(int progress) {
                    LoadingDialog.show("", progress);
                }

                @Override
                public void onSuc(TryAudioResult audioResult) {
                    // The preview now points at the uploaded audio, and the next replace sends the
                    // new record id.
                    tryAudio = audioResult.tryAudio;
                    duration = audioResult.duration;
                    taskId = audioResult.taskId;
                    recordId = audioResult.id;
                    state = 8;
                    updateStatusText();
                    EventBus.getInstance().notifyObservers(ProgressListener.classGetter, new EventBus.ObjectTask<ProgressListener>() {
                        @Override
                        public void call() {
                            // taskId is the field just set from the result.
                            ob.onProgress(taskId);
                        }
                    });
                }

                @Override
                public void onFail(int errCode, String errMsg) {
                    // Code 1 fails silently into state 5. Any other code moves to 7 and toasts the
                    // server message if it is non-empty; both states take the retry branch on the
                    // next tap.
                    if (errCode == 1) {
                        state = 5;
                    } else {
                        state = 7;
                        if (!TextUtils.isEmpty(errMsg)) {
                            ToastUtils.postTextToast(errMsg);
                        }
                    }
                    updateStatusText();
                }
            });
        } else {
            // Retry the failed request, or start over when it cannot be retried.
            if (requestHandle.retry()) {
                // After a plain failure (7) the dialog reopens at 100; after an auth failure (5)
                // it reopens at 0.
                LoadingDialog.show("", 7 == state ? 100 : 0);
                state = 4;
                updateStatusText();
            } else {
                // A refused retry starts over with a new token fetch.
                state = 0;
                runUploadStep();
            }
        }
    }

    private void updatePlayButton() {
        if (player == null || !playing) {
            playButton.setText(R.string.icon_temp_play);
        } else {
            playButton.setText(R.string.icon_temp_play_ing);
        }
    }

    private void updateStatusText() {
        if (viewDestroyed) {
            return;
        }
        // Maps each state to the next button's label and the dialog handling. States 2 and 4 leave
        // the dialog open while the upload runs.
        if (0 == state || 3 == state) {
            nextButton.setText("替换录音文件");
        } else if (1 == state) {
            nextButton.setText("请选择要上传的文件");
            // Dismisses any dialog left over from an earlier upload.
            LoadingDialog.dismiss();
        } else if (2 == state || 4 == state) {
            nextButton.setText("");
        } else if (5 == state) {
            LoadingDialog.dismiss();
            nextButton.setText("");
        } else if (7 == state) {
            LoadingDialog.dismiss();
            nextButton.setText("替换录音文件");
        } else if (8 == state) {
            LoadingDialog.dismiss();
            nextButton.setText("替换录音文件");
            ToastUtils.postTextToast("");
            // updateDuration sees the duration from the upload result; if that is not positive,
            // the file is measured again.
            updateDuration();
        }
    }

    @Override
    public void onClick(View v) {
        // Click reporting brackets the handling, once before and once after.
        EventCollector.getInstance().onViewClickedBefore(v);
        if (v == homeButton) {
            AppNavigator.getInstance().back();
        } else if (v == nextButton) {
            // Stops the preview, then advances the upload state machine.
            stopPlay();
            runUploadStep();
        } else if (v == playButton) {
            togglePlay();
        }
        EventCollector.getInstance().onViewClicked(v);
    }

    @Override
    public boolean isNeedSwipeBack() {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, so runUploadStep can only work after onCreate.
        dataSource = new MyTaskNetDataSource();
        uploadChecker = (BookFetcher) ServiceLocator.getInstance().getService(BookFetcher.class.getName());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_try_audio_step3, container, false);

        PlaybackController.getInstance().setElementValue(root, "auditionwait");
        homeButton = root.findViewById(R.id.tv_ok);
        descView = root.findViewById(R.id.tv_desc);
        nextButton = root.findViewById(R.id.tv_next);
        durationView = root.findViewById(R.id.tv_play_pos);
        playButton = root.findViewById(R.id.icon_play);

        homeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        // Cleared before the updates below, which would otherwise return early.
        viewDestroyed = false;
        updateExpireText();
        updateDuration();
        updatePlayButton();
        // Registered together with the view and unregistered in onDestroyView.
        EventBus.getInstance().register(PlayerEventListener.EVENT_KEY, playerListener);
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, root);
        return root;
    }

    @Override
    public void onDestroyView() {
        // Set first, so a pending duration task or status update skips the views being torn down.
        viewDestroyed = true;
        cancelRequest();
        EventBus.getInstance().unregister(PlayerEventListener.EVENT_KEY, playerListener);
        super.onDestroyView();
        stopPlay();
        // Released and cleared, so the next view builds a new player through initPlayer.
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private ReportContext createRecordRequest() {
        // Called once per fetch; it wraps reportContext with ChannelHelper.withChannel and the
        // arguments shown.
        return ChannelHelper.withChannel(reportContext, "", 1);
    }
}
