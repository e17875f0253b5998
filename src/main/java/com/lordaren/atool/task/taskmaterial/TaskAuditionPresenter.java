/*
 * Sends the two requests of the audition contract and routes each parsed reply back to a weakly
 * held view. loadAudition posts to the album-creation URL, and its reply ends in showContract.
 * loadContract fetches the try-result URL, and its reply ends in showAudition. Each load shows the
 * shared LoadingDialog, and each handler dismisses it before it parses anything.
 */
package com.lordaren.atool.task.taskmaterial;

import android.text.TextUtils;

import http.HttpRequest;
import net.jalvovia.HttpResponse;
import app.json.GsonProvider;
import loading.LoadingDialog;
import network.HttpClient2;
import app.task.TaskUrls;
import app.toast.ToastUtils;

import com.lordaren.atool.task.taskmaterial.model.TaskAuditionInfo;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskAuditionPresenter implements TaskAuditionContract.TaskAuditionRequester {
    public WeakReference<TaskAuditionContract.TaskAuditionView> viewRef;

    public TaskAuditionPresenter(TaskAuditionContract.TaskAuditionView view) {
        viewRef = new WeakReference<>(view);
    }

    @Override
    public void loadAudition(long taskId) {
        LoadingDialog.show();
        String url = TaskUrls.buildCreateAlbumUrl(taskId);
        Map<String, String> header = new HashMap<>();
        header.put("Content-Type", "application/json");
        // The POST carries only a JSON content-type header and passes null as its body argument.
        HttpRequest request = HttpRequest.post(url, header, null);
        HttpClient2.getInstance().getClient().enqueue(request, this::handleDetailResponse);
    }

    @Override
    public void loadContract(long taskId) {
        LoadingDialog.show();
        String url = TaskUrls.buildTryResultUrl(taskId);
        HttpRequest request = HttpRequest.create(url);
        HttpClient2.getInstance().getClient().enqueue(request, this::handleInfoResponse);
    }


    private void handleInfoResponse(HttpResponse httpResponse) {
        String content = httpResponse.getBodyText();
        LoadingDialog.dismiss();
        // An empty body, JSON that parses to null, or a reply without data all end in notifyError;
        // only a non-null data object reaches showAudition.
        if (!TextUtils.isEmpty(content)) {
            TaskAuditionInfo bean = GsonProvider.getGson().fromJson(content, TaskAuditionInfo.class);
            if (bean == null || bean.getData() == null) {
                notifyError();
            } else {
                if (viewRef.get() != null) {
                    viewRef.get().showAudition(bean.getData());
                }
            }
        } else {
            notifyError();
        }
    }

    private void handleDetailResponse(HttpResponse httpResponse) {
        LoadingDialog.dismiss();
        if (httpResponse.isSuccess()) {
            try {
                // A body that is not JSON lands in the catch and only toasts. So does a reply
                // without a data object, because optJSONObject then returns null and optLong
                // throws a NullPointerException.
                JSONObject jsObj = new JSONObject(httpResponse.getBodyText());
                JSONObject dataObj = jsObj.optJSONObject("data");
                // The view gets the albumId field as its long argument and the contractId field as
                // its string argument.
                long contractId = dataObj.optLong("albumId");
                String albumCover = dataObj.optString("contractId");
                if (viewRef.get() != null) {
                    viewRef.get().showContract(contractId, albumCover);
                }
            } catch (Exception e) {
                ToastUtils.postTextToast("");
            }
        } else {
            ToastUtils.postTextToast("");
        }
    }

    public String joinTags(TaskAuditionInfo.DataDTO.TaskDetailDTO bean) {
        List<String> tags = bean.getTag();
        StringBuilder sb = new StringBuilder();
        // The first tag starts the builder, and each later tag is appended after the separator. An
        // empty list gives an empty result.
        for (int i = 0; i < tags.size(); i++) {
            if (i == 0) {
                sb = new StringBuilder(tags.get(i));
            } else {
                sb.append("");
                sb.append(tags.get(i));
            }
        }
        return sb.toString();
    }

    public final long parseTaskId(String taskId) {
        // Null or unparsable input gives 0; for example "12x" gives 0 and "42" gives 42.
        long rValue = 0;
        try {
            rValue = Long.parseLong(taskId);
        } catch (Exception e) {
        }
        return rValue;
    }


    /**
     * This is the shared error path of handleInfoResponse, and it does nothing once the view is
     * gone.
     */
    public final void notifyError() {
        if (viewRef.get() != null) {
            viewRef.get().showError();
        }
    }
}
