/*
 * Lets the user download the audition sample to local storage, open it once it is there, and
 * continue to the next step. On view creation it reports the Next button and resets downloadState
 * to 0. Off the main thread, it then checks whether a file already on disk has an MD5 equal to
 * audioPath; if so, it marks the sample as downloaded. Tapping the main button requests storage
 * permissions and then calls fetchSample. Its progress, success and failure callbacks set
 * downloadState, and updateButtonState turns that state into button text and reporting events. The
 * isDestroyed flag and the cancel in onDestroyView keep late callbacks away from views that are
 * gone. setAudioPath should run before the view is created, because the check starts then.
 */
package com.lordaren.atool.task.mine.tryrecord;

import android.Manifest;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.norravan.mod.widget.BaseFragment;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.lordaren.atool.task.R;
import com.lordaren.atool.task.mine.data.source.IMyTaskDataSource;
import com.lordaren.atool.task.mine.data.source.MyTaskNetDataSource;

import app.ui.StorageDirs;
import app.ui.FileUtils2;

import fileutils.FileHashUtils;

import java.io.File;

import app.task.PlaybackController;

import report.ReportContext;

import thread.ThreadUtils;
import loading.LoadingDialog;
import event.EventBus;
import permission.PermissionCallback;
import permission.PermissionHelper;
import app.toast.ToastUtils;
import callback.Callback2;
import task.mine.launcher.TaskProgressCallback;

/**
 * 示音下载和选择
 */
public class TryRecordAudioStep1Fragment extends BaseFragment implements View.OnClickListener {
    public TextView nextButton;
    public TextView okButton;
    public TextView descText;
    public ProgressBar progressBar;
    /**
     * False only between onCreateView and onDestroyView; every asynchronous callback checks it
     * before touching state or views.
     */
    public boolean isDestroyed = true;
    /**
     * Download source, and also the URL whose last path segment names the file that
     * ensureLocalSample looks for.
     */
    public String sampleUrl;
    /** 0 正常 1下载中 2下载失败 3已经下载好 */
    public int downloadState = 1;
    /**
     * Path of the sample on disk; empty until ensureLocalSample or fetchSample fills it, and
     * passed as-is to the select callback.
     */
    public String localPath = "";
    public String folderName;
    /**
     * Compared against the MD5 string of the local file in ensureLocalSample.
     */
    public String audioPath;
    public int downloadProgress = 0;
    public IMyTaskDataSource dataSource;
    public ReportContext task;
    public Callback2<String> selectCallback;
    /**
     * Cleared when a fetch succeeds or fails on a live view; while still set, onDestroyView
     * cancels it.
     */
    public IMyTaskDataSource.DataHandle fetchHandle;

    /**
     * folderName names both the subfolder and the downloaded file; the host passes its title here
     * and its subtitle as sampleUrl.
     */
    public static TryRecordAudioStep1Fragment createWithSample(ReportContext task, String folderName, String sampleUrl) {
        TryRecordAudioStep1Fragment fragment = new TryRecordAudioStep1Fragment();
        fragment.task = task;
        fragment.folderName = folderName;
        fragment.sampleUrl = sampleUrl;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_try_audio_step1, container, false);
        PlaybackController.getInstance().setElementValue(root, "auditionsample");
        okButton = root.findViewById(R.id.tv_ok);
        nextButton = root.findViewById(R.id.tv_next);
        progressBar = root.findViewById(R.id.progress_bar);
        descText = root.findViewById(R.id.tv_desc);
        okButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        progressBar.setVisibility(View.INVISIBLE);
        // Replaces the starting value of 1 so the button first reads as downloadable;
        // ensureLocalSample may later raise it to 3.
        downloadState = 0;
        updateButtonState();
        isDestroyed = false;
        reportNextExposure();
        ensureLocalSample();
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, root);
        return root;
    }

    @Override
    public void onDestroyView() {
        isDestroyed = true;
        // Cancelling stops the running fetch; the flag set just before covers any callback already
        // queued.
        if (fetchHandle != null) {
            fetchHandle.cancel();
        }
        super.onDestroyView();
    }

    /**
     * Taps while downloading (1) do nothing, and taps on a finished sample (3) open it; only
     * states 0 and 2 start a download. The state becomes 1 before the permission request so
     * further taps are ignored meanwhile, and a denial drops it back to 0 with a toast.
     */
    public final void onOkClicked() {
        if (1 == downloadState || 3 == downloadState) {
            if (3 == downloadState) {
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                FileUtils2.openFile(activity, localPath);
            }
            return;
        }
        downloadState = 1;
        updateButtonState();
        PermissionHelper.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionCallback() {
            @Override
            public void onDenied(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
                downloadState = 0;
                updateButtonState();
                ToastUtils.postTextToast("获取存储权限失败");
            }

            @Override
            public void onGranted(int requestCode) {
                fetchSample();
            }
        });
    }

    /**
     * Builds the target path from folderName and the URL's extension: with folderName "Demo" and
     * an extension of "mp3", the file is <dir>/Demo/Demo.mp3. The data source receives one-element
     * URL and path arrays, and the returned handle is kept for cancellation.
     */
    public final void fetchSample() {
        String name = folderName + "." + FileUtils2.getFileExtension(sampleUrl);
        this.localPath = (StorageDirs.getDir(47).getAbsolutePath() + "/") + folderName + "/" + name;
        fetchHandle = dataSource.fetchTaskRecordSample(
                new String[]{sampleUrl},
                new String[]{localPath},
                new TaskProgressCallback<String>() {
                    @Override
                    public void onSuc(String s) {
                        if (isDestroyed) {
                            return;
                        }
                        fetchHandle = null;
                        // State 3 makes the next tap open the file at localPath.
                        downloadState = 3;
                        updateButtonState();
                        ToastUtils.postTextToast("试音样本下载完成");
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        if (isDestroyed) {
                            return;
                        }
                        // State 2 lets the next tap retry the download.
                        downloadState = 2;
                        fetchHandle = null;
                        updateButtonState();
                        ToastUtils.postTextToast("下载失败");
                    }

                    @Override
                    public void onProgress(int progress) {
                        if (isDestroyed) {
                            return;
                        }
                        downloadProgress = progress;
                        progressBar.setProgress(progress);
                    }
                }
        );
    }

    public final void reportNextExposure() {
        PlaybackController.getInstance().reportElementEvent(nextButton, "next");
    }

    /**
     * Maps downloadState to button text. States 0 and 2 report a download element, 3 reports other
     * and 1 reports nothing, and any unknown value falls back to the state-0 text.
     */
    public final void updateButtonState() {
        if (0 == downloadState) {
            PlaybackController.getInstance().reportElementEvent(okButton, "download");
            okButton.setText("点击下载");
        } else if (2 == downloadState) {
            PlaybackController.getInstance().reportElementEvent(okButton, "download");
            okButton.setText("点击重试");
        } else if (1 == downloadState) {
            okButton.setText("下载中...");
        } else if (3 == downloadState) {
            PlaybackController.getInstance().reportElementEvent(okButton, "other");
            okButton.setText("打开试音样本");
        } else {
            PlaybackController.getInstance().reportElementEvent(okButton, "download");
            okButton.setText("点击下载");
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are bracketed by the collector's before and after hooks; Next hands localPath to
        // the host whether or not a download finished.
        EventCollector.getInstance().onViewClickedBefore(v);
        if (v == okButton) {
            onOkClicked();
        } else if (v == nextButton) {
            if (selectCallback != null) {
                selectCallback.onResult(localPath);
            }
        }
        EventCollector.getInstance().onViewClicked(v);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The data source is created in onCreate, before any tap in the view can start a fetch.
        dataSource = new MyTaskNetDataSource();
    }

    // 本地已有样本且校验值与 audioPath 一致时，直接视为已下载
    public final void ensureLocalSample() {
        // Without storage permission the check is skipped entirely and no loading dialog is shown.
        if (!PermissionHelper.hasPermissions(getContext(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})) {
            return;
        }
        LoadingDialog.show("请稍后...");
        // Hashing runs on a worker thread, and each exit path dismisses the loading dialog through
        // a task posted on EventBus.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                if (isDestroyed) {
                    dismissLoadingOnMain();
                    return;
                }
                Uri uri = Uri.parse(sampleUrl);
                // Overwrites localPath with <dir>/folderName/<last URL segment>, so a later Next
                // passes this path even when no match is found.
                localPath = (StorageDirs.getDir(47).getAbsolutePath() + "/") + folderName + "/" + uri.getLastPathSegment();
                boolean result = false;
                try {
                    File file = new File(localPath);
                    if (file.exists()) {
                        // A missing file or a null hash leaves the result false; only an exact
                        // string match with audioPath counts.
                        String sign = FileHashUtils.getMd5(file);
                        if (sign != null) {
                            result = sign.equals(audioPath);
                        }
                    }
                    final boolean isMatched = result;
                    // The dismissal and any state change run inside the posted task; a mismatch
                    // only dismisses the dialog and leaves downloadState as it was.
                    EventBus.getInstance().post(new EventBus.Task() {
                        @Override
                        public void call() {
                            LoadingDialog.dismiss();
                            if (isMatched) {
                                downloadState = 3;
                                updateButtonState();
                            }
                        }
                    });
                } catch (Exception ignored) {
                    // Any exception while hashing still dismisses the dialog and leaves
                    // downloadState unchanged.
                    dismissLoadingOnMain();
                }
            }
        });
    }

    private void dismissLoadingOnMain() {
        EventBus.getInstance().post(new EventBus.Task() {
            @Override
            public void call() {
                LoadingDialog.dismiss();
            }
        });
    }

    public void setSelectCallback(Callback2<String> selectCallback) {
        this.selectCallback = selectCallback;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    @Override
    public boolean isNeedSwipeBack() {
        return false;
    }

}
