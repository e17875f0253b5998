/*
 * Fetches a task's detail and obtains the album and contract ids needed to sign up for it,
 * reporting every outcome through the contract's callbacks. loadContent builds the detail URL and
 * enqueues the request. parseTaskDetail then either fills a ContentPayload for onContentReady or
 * calls onContentDismiss. loadProcess goes through checkContract, which reuses ids already stored
 * on the task or posts to the create-album URL and reads the reply in parseSignResult. A usable
 * pair of ids is forwarded and then opens a confirm dialog whose yes button routes to the album
 * sign page; anything else ends in onProcessDone.
 */
package com.lordaren.atool.task.detail.desc;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.lordaren.atool.task.R;

import app.model.ContentInfo;
import app.model.ContentPayload;
import app.model.LinkItem;
import app.model.TagItem;
import app.dialog.ConfirmDialog;
import http.HttpRequest;
import net.jalvovia.HttpResponse;
import app.task.log.TaskDescLogger;
import bean.TaskBean;
import network.HttpClient2;
import scheme.SchemeRouter;
import app.support.AppHolder;
import app.task.TaskJsonParser;
import app.task.TaskUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TaskDescLoader implements TaskDetailContract.TaskDetailPresenter {

    @Override
    public void loadContent(long taskId, int type, TaskDetailContract.ContentCallback callback) {
        // Without a callback there is nowhere to deliver the result, so no request is sent at all.
        if (callback == null) return;
        String url = TaskUrls.buildTaskDetailUrl(taskId, type);
        HttpClient2.getInstance(). getClient()
            .enqueue(HttpRequest.create(url), response -> parseTaskDetail(callback, response));
    }

    @Override
    public void loadProcess(TaskBean task, TaskDetailContract.ProcessCallback callback) {
        // The wrapper sits between checkContract and the caller, deciding whether to forward the
        // ids and show the dialog or report done; its own onProcessDone only logs.
        checkContract(task, new TaskDetailContract.ProcessCallback() {
            @Override
            public void onProcessResult(long albumId, String contractId) {
                // Both ids must be usable. An albumId of 0 or an empty contractId, which
                // parseSignResult falls back to on any failure, ends in onProcessDone instead.
                if (albumId != 0 && !TextUtils.isEmpty(contractId)) {
                    callback.onProcessResult(albumId, contractId);
                    showReceiveDialog(albumId, contractId);
                } else {
                    callback.onProcessDone();
                }
            }

            @Override
            public void onProcessCancel() {
                callback.onProcessCancel();
            }

            @Override
            public void onProcessDone() {
                TaskDescLogger.logEnd(this);
            }
        });
    }

    public final void checkContract(TaskBean task, TaskDetailContract.ProcessCallback callback) {
        // Reuse the album and contract already stored on the task
        if (task.albumId != 0 && !TextUtils.isEmpty(task.contractId)) {
            callback.onProcessResult(task.albumId, task.contractId);
            return;
        }
        // Without stored ids the server is asked to create them, and the reply is handed to
        // parseSignResult from the client's callback.
        String targetUrl = TaskUrls.buildCreateAlbumUrl(task.taskId);
        Map<String, String> params = new HashMap<>();
        params.put("Content-Type", "application/json");
        HttpRequest request = HttpRequest.post(targetUrl, params, null);
        HttpClient2.getInstance().getClient()
                .enqueue(request, response -> parseSignResult(callback, response));
    }

    public final void showReceiveDialog(long albumId, String contractId) {
        Activity activity = AppHolder.getCurrentActivity();
        // With no live activity the dialog is skipped; the ids have already been forwarded to the
        // caller by then.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new ConfirmDialog.Builder(activity).setTitle("")
                .setDesc(activity.getString(R.string.task_receive_task_tips))
                .setYesListener(view -> {
                    onSignClick(albumId, contractId, view);
                })
                .create()
                .showDialog();
    }

    public static void parseTaskDetail(TaskDetailContract.ContentCallback callback, HttpResponse response) {
        // Every failure path ends in onContentDismiss, so the caller can always close its loading
        // state; onContentReady is reached only with code 200 and a data object.
        if (!response.isHttpOk()) {
            callback.onContentDismiss();
            return;
        }
        String rawBody = response.getBodyText();
        try {
            JSONObject body = new JSONObject(rawBody);
            int code = body.optInt("code");
            if (code != 200) {
                callback.onContentDismiss();
                return;
            }
            JSONObject data = body.optJSONObject("data");
            if (data == null) {
                callback.onContentDismiss();
                return;
            }
            // The task may be wrapped in a nested "task" object
            JSONObject taskData = data.optJSONObject("task");
            // For example, {"data":{"task":{...}}} parses the inner object, while {"data":{...}}
            // parses data itself; all four parsers below read the same object.
            if (taskData != null) data = taskData;
            TaskBean detailBean = TaskJsonParser.parseTaskBean(data);
            ArrayList<ContentInfo> infoList = TaskJsonParser.parseContentIntro(data);
            List<LinkItem> links = TaskJsonParser.parseProduceClaims(data);
            List<TagItem> tags = TaskJsonParser.parseSelectionProcess(data);
            ContentPayload payload = new ContentPayload();
            payload.items = infoList;
            payload.links = links;
            payload.tags = tags;
            callback.onContentReady(detailBean, payload);
        } catch (Exception e) {
            callback.onContentDismiss();
        }
    }

    public static void onSignClick(long albumId, String contractId, View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        // For example, albumId 42 and contractId c1 give a scheme ending in
        // action=1&albumId=42&contractId=c1.
        String scheme = "tmpodcast://open/albumSign?action=1&albumId=" + albumId
                + "&contractId=" + contractId;
        SchemeRouter.createRequest(scheme).start();
        EventCollector.getInstance().onViewClicked(view);
    }

    public static void parseSignResult(TaskDetailContract.ProcessCallback callback, HttpResponse response) {
        long albumId = 0;
        String contractId = "";
        if (response.isHttpOk()) {
            String rawBody = response.getBodyText();
            try {
                JSONObject body = new JSONObject(rawBody);
                long code = body.optLong("code");
                // Code -2007 is reported through onProcessCancel rather than as a result, so no
                // ids are passed on.
                if (code == -2007) {
                    callback.onProcessCancel();
                    return;
                }
                // A missing data object ends in the catch with the default values
                JSONObject data = body.optJSONObject("data");
                albumId = data.optLong("albumId");
                contractId = data.optString("contractId");
                callback.onProcessResult(albumId, contractId);
            } catch (Exception ignored) {
                // Ids read before the exception are kept; otherwise the defaults go out, which
                // loadProcess turns into onProcessDone.
                callback.onProcessResult(albumId, contractId);
            }
        } else {
            // A non-OK HTTP status also sends the defaults, so the caller still gets exactly one
            // callback.
            callback.onProcessResult(albumId, contractId);
        }
    }
}
