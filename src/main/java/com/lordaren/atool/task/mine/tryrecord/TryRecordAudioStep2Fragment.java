/*
 * Drives the upload of an audition recording through a TryAudioUploader created in onCreate and
 * reports the uploaded result to the host. The uploader's listener shows a progress dialog and
 * toasts failures. It also stores each state in uploadState, which updateUploadState turns into
 * button text. On success it notifies ProgressListener observers with taskId before calling the
 * result callback. Tapping the button starts the uploader. onDestroyView drops the result callback
 * and cancels the upload, so a success arriving afterwards is not passed to the host.
 */
package com.lordaren.atool.task.mine.tryrecord;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norravan.mod.widget.BaseFragment;
import com.norravan.mod.widget.loading.CommonLoadingView;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.lordaren.atool.task.R;
import com.lordaren.atool.task.mine.data.TryAudioResult;

import loading.LoadingDialog;

import app.nav.ProgressListener;

import report.ReportContext;
import report.ChannelHelper;

import event.EventBus;

import app.toast.ToastUtils;
import callback.Callback2;

/**
 * 上传文件
 */
public class TryRecordAudioStep2Fragment extends BaseFragment implements View.OnClickListener {
    public TextView actionButton;
    public CommonLoadingView loadingView;
    public View loadingBackground;
    /**
     * False only while the view exists; updateUploadState and setLoadingVisible return early
     * otherwise.
     */
    public boolean isDestroyed = true;
    /**
     * Last state reported by the uploader; it is kept even while no view exists, and onCreateView
     * applies it through updateUploadState.
     */
    public int uploadState = 0;
    public TryAudioUploader uploader;
    public ReportContext task;
    public long taskId;
    public Callback2<TryAudioResult> resultCallback;

    public static TryRecordAudioStep2Fragment createWithTask(ReportContext task, long taskId) {
        TryRecordAudioStep2Fragment fragment = new TryRecordAudioStep2Fragment();
        fragment.task = task;
        fragment.taskId = taskId;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_try_audio_step2, container, false);
        actionButton = root.findViewById(R.id.tv_ok);
        loadingView = root.findViewById(R.id.loading);
        loadingBackground = root.findViewById(R.id.loading_bg);
        actionButton.setOnClickListener(this);
        loadingView.setOnClickListener(this);
        isDestroyed = false;
        updateUploadState();
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, root);
        return root;
    }

    @Override
    public void onDestroyView() {
        isDestroyed = true;
        releaseUploader();
        super.onDestroyView();
    }

    /**
     * Shows or hides the dim background and the loading view together.
     */
    public final void setLoadingVisible(boolean visible) {
        if (isDestroyed) {
            return;
        }
        loadingBackground.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        loadingView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Maps uploadState to text: 0 and 3 invite an upload, 1 asks for a file, 2 and 4 show
     * progress, 5 and 7 offer a retry, and 8 shows completion with a toast. Any other value leaves
     * the texts as they were.
     */
    public final void updateUploadState() {
        if (isDestroyed) {
            return;
        }
        if (0 == uploadState || 3 == uploadState) {
            actionButton.setText("上传录音文件");
        } else if (1 == uploadState) {
            actionButton.setText("请选择要上传的文件");
        } else if (2 == uploadState || 4 == uploadState) {
            actionButton.setText("正在上传...");
            loadingView.setTextMessage("正在上传...");
        } else if (5 == uploadState) {
            actionButton.setText("上传失败，点击重试");
            loadingView.setTextMessage("正在上传...");
        } else if (7 == uploadState) {
            actionButton.setText("上传失败，点击重试");
            loadingView.setTextMessage("请稍后...");
        } else if (8 == uploadState) {
            actionButton.setText("上传完成");
            ToastUtils.postTextToast("试音上传完成");
        }
    }

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        // Only the action button starts an upload; clicks on the loading view pass through the
        // collector hooks alone.
        if (v == actionButton) {
            uploader.startUpload();
        }
        EventCollector.getInstance().onViewClicked(v);
    }

    /**
     * Returns the host's report context tagged with a channel for this flow, and the uploader gets
     * this tagged context instead of the plain one.
     */
    public final ReportContext createUploader() {
        ReportContext subTask = ChannelHelper.withChannel(task, "参与试音", 1);
        return subTask;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate so it exists before any click; its listener may run while no view
        // exists, and updateUploadState allows for that.
        uploader = new TryAudioUploader(createUploader(), taskId, new TryAudioUploader.TryAudioListener() {
            @Override
            public void start() {
                LoadingDialog.show("上传中...", 0);
            }

            @Override
            public void onProgress2(int progress) {
                LoadingDialog.show("上传中...", progress);
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.postTextToast(msg);
                LoadingDialog.dismiss();
            }

            @Override
            public void onSuccess(TryAudioResult result) {
                LoadingDialog.dismiss();
                // Observers learn that this task progressed before the host moves on to step 3.
                EventBus.getInstance().notifyObservers(ProgressListener.classGetter, new EventBus.ObjectTask<ProgressListener>() {
                    @Override
                    public void call() {
                        ob.onProgress(taskId);
                    }
                });
                if (resultCallback != null) {
                    resultCallback.onResult(result);
                }
            }

            @Override
            public void onStateChanged(int state) {
                uploadState = state;
                updateUploadState();
            }
        });
    }

    /**
     * Clears the callback first and then cancels the upload, so the host hears nothing further
     * from this page.
     */
    public final void releaseUploader() {
        resultCallback = null;
        if (uploader != null) {
            uploader.cancelUpload();
        }
    }

    public void setResultCallback(Callback2<TryAudioResult> resultCallback) {
        this.resultCallback = resultCallback;
    }

    @Override
    public boolean isNeedSwipeBack() {
        return false;
    }
}
