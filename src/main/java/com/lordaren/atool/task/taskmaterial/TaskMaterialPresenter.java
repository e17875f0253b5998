/*
 * Loads a task's material entries page by page and downloads one entry as several parts, which are
 * merged into one .txt file in the album folder under StorageDirs.getDir(47). The view is held
 * weakly, and callbacks check it before use. downloadMaterial validates every path, asks for
 * storage permissions and passes the URLs and target paths to the data source. When all parts are
 * done, the merge runs on a ThreadUtils worker, and the finish reaches the view as an EventBus
 * task. handleMaterialResponse marks entries whose merged file already exists as done.
 */
package com.lordaren.atool.task.taskmaterial;

import android.net.Uri;
import android.text.TextUtils;

import app.support.AppHolder;
import task.mine.launcher.TaskProgressCallback;
import event.EventBus;
import http.HttpRequest;
import net.jalvovia.HttpResponse;
import app.json.GsonProvider;
import loading.LoadingDialog;
import network.HttpClient2;
import permission.PermissionCallback;
import permission.PermissionHelper;
import app.task.TaskUrls;
import thread.ThreadUtils;
import app.toast.ToastUtils;
import utils.CompletionCounter;
import app.ui.FileUtils2;
import app.ui.StorageDirs;

import com.lordaren.atool.task.mine.data.source.IMyTaskDataSource;
import com.lordaren.atool.task.mine.data.source.MyTaskNetDataSource;
import com.lordaren.atool.task.taskmaterial.model.HistMaterialInfo;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TaskMaterialPresenter implements TaskMaterialContract.MaterialRequester {

    public WeakReference<TaskMaterialContract.TaskMaterialView> viewRef;
    /**
     * findSavedPath uses this name when a page arrives; downloadMaterial uses its own albumName
     * argument instead.
     */
    public String albumName;
    public IMyTaskDataSource dataSource;

    public TaskMaterialPresenter(TaskMaterialContract.TaskMaterialView view, String albumName) {
        viewRef = new WeakReference<>(view);
        dataSource = new MyTaskNetDataSource();
        this.albumName = albumName;
    }

    @Override
    public void loadMaterials(long taskId, int pageIndex, int pageSize) {
        LoadingDialog.show();
        String url = TaskUrls.buildContentFilesUrl(taskId, pageIndex, pageSize);
        HttpRequest request = HttpRequest.create(url);
        HttpClient2.getInstance().getClient().enqueue(request, this::handleMaterialResponse);
    }

    @Override
    public void downloadMaterial(HistMaterialInfo.DataDTO.ListDTO file, String albumName, int index) {
        CompletionCounter counter;
        List<HistMaterialInfo.DataDTO.ListDTO.FilesDTO> list = file.getFiles();
        String baseDir = (StorageDirs.getDir(47).getAbsolutePath() + "/");
        String albumSavePath = baseDir + albumName;
        // The merged file path is checked before any part. A name that climbs out of the base
        // folder, such as one containing ../, therefore aborts with onDownloadError before
        // anything is requested.
        if (!isInsideDir(baseDir, albumSavePath + "/" + file.getName() + ".txt")) {
            if (isViewAttached()) {
                viewRef.get().onDownloadError(index);
            }
            return;
        }
        List<String> filesList = new ArrayList<>();
        String[] savePath = new String[list.size()];
        // each part is saved under its index so the parts can be merged in order
        for (int i = 0; i < list.size(); i++) {
            String uString = list.get(i).getUrl();
            Uri uri = Uri.parse(uString);
            // For example, part 2 with a URL ending in /x/clip.aac is stored as
            // albumName/2clip.aac. The index prefix also keeps apart parts that share a file name.
            savePath[i] = albumSavePath + "/" + i + uri.getLastPathSegment();
            if (!isInsideDir(baseDir, savePath[i])) {
                if (isViewAttached()) {
                    viewRef.get().onDownloadError(index);
                }
                return;
            }
            filesList.add(uString);
        }
        // once every part has finished, the parts are merged into one file
        counter = new CompletionCounter(filesList.size(), () -> postSaveMaterial(albumSavePath, file, savePath, index));
        List<String> finalFiles = filesList;
        String[] urls = (String[]) finalFiles.toArray(new String[finalFiles.size()]);
        // Without a current activity no permission can be requested, so the download is dropped
        // without any callback to the view.
        if (AppHolder.getCurrentActivity() == null) {
            return;
        }
        PermissionHelper.requestPermissions(AppHolder.getCurrentActivity(),
                new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"},
                new PermissionCallback() {
            @Override
            public void onGranted(int requestCode) {
                IMyTaskDataSource.DataHandle[] ownHandle = new IMyTaskDataSource.DataHandle[1];
                // The handle sits in a one-slot array so that the anonymous callback, which is
                // created before fetchTaskRecordSample returns, can still reach it.
                ownHandle[0] = dataSource.fetchTaskRecordSample(urls, savePath, new TaskProgressCallback<String>() {
                    // This starts at 0, so a first report of 0 is not forwarded.
                    public int lastProgress;

                    @Override
                    public void onSuc(String localPath) {
                        // Only success counts down; onFail never does.
                        counter.countDown();
                    }

                    @Override
                    public void onProgress(int progress) {
                        // Repeated values are skipped, and values above 100 are not shown,
                        // although lastProgress still records them.
                        if (isViewAttached() && lastProgress != progress) {
                            if (progress <= 100) {
                                viewRef.get().updateProgress(index, progress);

                            }
                        }
                        lastProgress = progress;
                    }

                    @Override
                    public void onFail(int code, String message) {
                        if (isViewAttached()) {
                            viewRef.get().onDownloadError(index);
                        }
                        // This cancels the remaining work once and clears the slot so that a later
                        // failure does not cancel again. The view still gets onDownloadError on
                        // every failure.
                        if (ownHandle[0] != null) {
                            ownHandle[0].cancel();
                            ownHandle[0] = null;
                        }
                    }
                });
            }

            @Override
            public void onDenied(int requestCode, String[] permissions, int[] grantResults) {
                ToastUtils.postTextToastSafe("");
            }
        });
    }

    private void postSaveMaterial(String albumSavePath, HistMaterialInfo.DataDTO.ListDTO file, String[] finalSavePaths, int index) {
        ThreadUtils.execute(() -> saveMaterialFile(albumSavePath, file, finalSavePaths, index));
    }

    private void handleMaterialResponse(HttpResponse httpResponse) {
        String content = httpResponse.getBodyText();
        LoadingDialog.dismiss();
        if (!TextUtils.isEmpty(content)) {
            HistMaterialInfo bean = GsonProvider.getGson().fromJson(content, HistMaterialInfo.class);
            if (bean != null && bean.getData() != null && bean.getData().getList() != null && bean.getData().getList().size() > 0) {
                List<HistMaterialInfo.DataDTO.ListDTO> list = bean.getData().getList();
                for (HistMaterialInfo.DataDTO.ListDTO dto : list) {
                    // An entry whose merged file already exists gets progress 100 and its path
                    // before the view sees it.
                    String savePath = findSavedPath(dto, albumName);
                    if (!TextUtils.isEmpty(savePath)) {
                        dto.setProgress(100);
                        dto.setSaveFilePath(savePath);
                    }
                }
                if (!isViewAttached()) {
                    return;
                }
                viewRef.get().showMaterials(list);
                // onNoMore follows showMaterials only when the reply reports no next page.
                if (!bean.getData().isHasNextPage()) {
                    viewRef.get().onNoMore();
                }
            } else {
                // A null parse, missing data or an empty list shows the empty state, and so does
                // an empty body.
                notifyEmpty();
            }
        } else {
            notifyEmpty();
        }
    }

    /**
     * Returns the merged .txt path only when it resolves inside the base folder and exists. A null
     * entry, an empty album name or a missing file gives an empty path.
     */
    public String findSavedPath(HistMaterialInfo.DataDTO.ListDTO file, String albumName) {
        String savePath = "";
        if (file != null && !TextUtils.isEmpty(albumName)) {
            String baseDir = (StorageDirs.getDir(47).getAbsolutePath() + "/");
            String albumSavePath = baseDir + albumName + "/" + file.getName() + ".txt";
            if (isInsideDir(baseDir, albumSavePath) && FileUtils2.exists(albumSavePath)) {
                savePath = albumSavePath;
            }
        }
        return savePath;
    }

    public final void notifyEmpty() {
        if (viewRef.get() != null) {
            viewRef.get().showEmpty();
        }
    }

    /**
     * This re-checks the target, then merges the parts in savePath order, which is part-index
     * order.
     */
    private void saveMaterialFile(String albumSavePath, HistMaterialInfo.DataDTO.ListDTO file, String[] finalSavePaths, int index) {
        String savePath = albumSavePath + "/" + file.getName() + ".txt";
        if (!isInsideDir((StorageDirs.getDir(47).getAbsolutePath() + "/"), savePath)) {
            return;
        }
        FileUtils2.mergeFiles(finalSavePaths, savePath);
        EventBus.getInstance().post(new DownloadFinishedTask(this, index, savePath));
    }

    /**
     * Carries the entry index and the merged path to the view. It holds the presenter strongly,
     * and call() skips delivery once the view is gone.
     */
    static class DownloadFinishedTask extends EventBus.Task {
        private final TaskMaterialPresenter presenter;
        private final int index;
        private final String filePath;

        public DownloadFinishedTask(TaskMaterialPresenter presenter, int index, String savePath) {
            this.presenter = presenter;
            this.index = index;
            this.filePath = savePath;
        }

        @Override
        public void call() {
            if (presenter.isViewAttached()) {
                presenter.viewRef.get().onDownloadFinished(index, filePath);
            }
        }
    }

    public boolean isViewAttached() {
        return viewRef.get() != null;
    }

    /**
     * Both paths are canonicalised, which resolves .. and symbolic links. The base gets a trailing
     * separator so that /a/b does not match /a/bc. For example, with base /s/dir, the path
     * /s/dir/../x.txt becomes /s/x.txt and returns false. An IOException also returns false.
     */
    private static boolean isInsideDir(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
