/*
 * The upgrade dialog's state lives in the view model's visibility field, where 1 means a download
 * is running. Both onConfirm and onCancel receive this value and branch on it. onConfirm starts
 * the download, whose callbacks update progress and reset visibility to 0 when the download ends.
 * On success, install hands the file to the system installer. While info.force is set, neither
 * cancelling nor installing closes the dialog.
 */
package com.lordaren.upgrade.component;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;

import com.lordaren.upgrade.R;
import com.lordaren.upgrade.databinding.UpgradeDialogLayoutBinding;

import java.io.File;

import app.ui.FileUtils2;
import http.RequestHandle;
import model.UpgradeViewModel;
import network.DownloadRequest;
import network.HttpClient;
import network.HttpClient2;
import upgrade.UpgradeInfo;

/**
 * The upgrade dialog (title, tip, cancel and confirm). Confirm downloads the new package with the
 * progress bar shown, then hands it to the installer; cancel stops a running download, and closes
 * the dialog unless the upgrade is forced.
 */
public class UpgradeDialog extends Dialog implements UpgradeViewModel.Actions {
    public final UpgradeInfo info;
    public final UpgradeDialogLayoutBinding binding;
    public final UpgradeViewModel viewModel;
    /**
     * Handle of the latest download. It is kept after the download finishes, so onCancel also
     * checks visibility, not only non-null.
     */
    public RequestHandle<HttpClient.DownloadCallback> download;
    /**
     * Destination of the download, later passed to install.
     */
    public File apkFile;

    public UpgradeDialog(@NonNull Context context, UpgradeInfo info) {
        super(context, R.style.UpgradeDialog);
        this.info = info;
        this.viewModel = new UpgradeViewModel(info, this);
        binding = UpgradeDialogLayoutBinding.inflate(LayoutInflater.from(context));
        binding.setDialogInfo(info);
        binding.setViewModel(viewModel);
        // Applies the bindings at once so the views hold their data when the dialog is first
        // shown, instead of on a later frame.
        binding.executePendingBindings();
        setContentView(binding.getRoot());
        // A forced upgrade ignores back and outside touches; only a non-forced one can be
        // cancelled this way.
        setCancelable(!info.force);
        // Passes the current visibility, so cancelling during a download stops it first.
        setOnCancelListener(dialog -> onCancel(viewModel.getVisibility().get()));
    }

    @Override
    public void onCancel(int visibility) {
        // Visibility 1 means a download is running. It is cancelled and the progress is hidden;
        // the download's own onCancel callback also sets visibility to 0.
        if (visibility == 1 && download != null) {
            download.cancel();
            viewModel.getVisibility().set(0);
        }
        // A forced upgrade keeps the dialog open; cancel only stops the download.
        if (!info.force) {
            dismiss();
        }
    }

    @Override
    public void onConfirm(int visibility) {
        // Further confirm taps are ignored while a download is running.
        if (visibility == 1) {
            return;
        }
        viewModel.getVisibility().set(1);
        // Resets progress so a retry after an error starts again from 0.
        viewModel.getProgress().set(0);
        // The name comes from newVersion. For example, a newVersion of "2.0" gives upgrade-2.0.apk
        // in the cache directory, and a retry reuses the same path.
        apkFile = new File(getContext().getCacheDir(), "upgrade-" + info.newVersion + ".apk");
        download = HttpClient2.getInstance().getClient().download(
                new DownloadRequest(info.downUrl, apkFile.getPath(), 0), null, new HttpClient.DownloadCallback() {
                    @Override
                    public void onProgress(long current, long total, RequestHandle<HttpClient.DownloadCallback> handle) {
                        // A total of 0 or less is skipped, which avoids division by zero when the
                        // size is not known.
                        if (total > 0) {
                            // The multiply is done in long before the divide, so large files do
                            // not overflow. For example, 512 of 2048 bytes gives 51200 / 2048 =
                            // 25.
                            viewModel.getProgress().set((int) (current * 100 / total));
                        }
                    }

                    @Override
                    public void onComplete(RequestHandle<HttpClient.DownloadCallback> handle) {
                        // Progress is set to 100 explicitly, since the last onProgress may not
                        // have reported the full total.
                        viewModel.getProgress().set(100);
                        viewModel.getVisibility().set(0);
                        install();
                    }

                    @Override
                    public void onError(int code, String message, RequestHandle<HttpClient.DownloadCallback> handle) {
                        // The dialog stays open with the progress hidden, and visibility 0 lets
                        // confirm start a new download.
                        viewModel.getVisibility().set(0);
                    }

                    @Override
                    public void onCancel(RequestHandle<HttpClient.DownloadCallback> handle) {
                        viewModel.getVisibility().set(0);
                    }
                });
    }

    void install() {
        // A content URI with a read grant lets the installer read the file from the app's cache.
        // FLAG_ACTIVITY_NEW_TASK is required because getContext may not be an Activity.
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(FileUtils2.getContentUri(getContext(), apkFile), "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        getContext().startActivity(intent);
        // In a forced upgrade the dialog stays open after the installer starts.
        if (!info.force) {
            dismiss();
        }
    }
}
