/*
 * Pairs a view that renders a page of material entries and tracks per-entry download progress,
 * errors and finished paths with a requester that pages a task's materials and downloads one
 * entry.
 */
package com.lordaren.atool.task.taskmaterial;

import com.lordaren.atool.task.taskmaterial.model.HistMaterialInfo;

import java.util.List;

public class TaskMaterialContract {

    public interface TaskMaterialView {

        void showMaterials(List<HistMaterialInfo.DataDTO.ListDTO> items);

        void showEmpty();

        void updateProgress(int id, int progress);

        void onDownloadError(int id);

        void onNoMore();

        void onDownloadFinished(int id, String path);
    }

    public interface MaterialRequester {
        void loadMaterials(long taskId, int pageIndex, int pageSize);

        void downloadMaterial(HistMaterialInfo.DataDTO.ListDTO file, String albumName, int index);
    }
}
