/*
 * Fetches a task list over HTTP and turns the JSON reply into TaskBeans for the content presenter.
 * fetch queues a request whose body is an empty JSON object. It passes the parsed list to the
 * callback, or null when the HTTP status is not OK. parseContent yields an empty list when the
 * server code, data or list is missing, and null when parsing throws. Every bean gets one item
 * type, chosen from the task type.
 */
package com.lordaren.atool.task.Index.content;

import androidx.annotation.NonNull;

import bean.TaskBean;

import app.task.TaskJsonParser;

import http.HttpRequest;
import net.jalvovia.HttpResponse;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import network.HttpClient;
import network.HttpClient2;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskContentLoader implements TaskContentContract.ContentFetcher {
    public int type;
    public int labelId;

    public TaskContentLoader(int type, int labelId) {
        this.type = type;
        this.labelId = labelId;
    }

    @Override
    public void fetch(String url, final TaskContentContract.ContentLoadCallback callback) {
        // Without a callback the result would have nowhere to go, so no request is made.
        if (callback == null) return;

        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");

        // The body is an empty JSON object, so only the URL selects what is fetched.
        byte[] data = "{}".getBytes(StandardCharsets.UTF_8);
        HttpRequest request = new HttpRequest(url, data, headers, null);

        HttpClient client = HttpClient2.getInstance().getClient();
        client.enqueue(request, new HttpClient.FetchCallback() {
            @Override
            public void onFetch(@NonNull HttpResponse response) {
                // A non-OK status gives null, which the view treats as an error rather than as an
                // empty list.
                if (response.isHttpOk()) {
                    callback.onLoaded(parseContent(response.getBodyText()));
                } else {
                    callback.onLoaded(null);
                }
            }
        });
    }

    /**
     * Return values carry meaning for the view. An empty list (code not 200, or no data or list)
     * shows the empty tip, and null (for example malformed JSON) shows the error tip. A reply of
     * {"code":200,"data":{"list":[{...},{...}]}} yields two beans.
     */
    public final List<TaskBean> parseContent(String data) {
        try {
            List<TaskBean> beans = new ArrayList<>();

            JSONObject root = new JSONObject(data);
            int code = root.optInt("code");
            if (code != 200) {
                return beans;
            }

            JSONObject dd = root.optJSONObject("data");
            if (dd == null) return beans;

            JSONArray list = dd.optJSONArray("list");
            if (list == null) return beans;

            final int itemType = resolveItemType();

            for (int i = 0; i < list.length(); ++i) {
                JSONObject element = list.optJSONObject(i);
                // Entries that are not JSON objects are skipped, so the result can be shorter than
                // the array.
                if (element != null) {
                    TaskBean bean = TaskJsonParser.parseTaskBean(element);
                    bean.itemType = itemType;
                    beans.add(bean);
                }
            }

            return beans;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Type 0 maps to item type 100 and any other type to 101; the adapter and the click handling
     * branch on these values.
     */
    public final int resolveItemType() {
        if (this.type != 0) {
            return 101;
        }

        return 100;
    }
}
