/*
 * ReportTask that sends one EventData through VideoReport according to its type. A custom event is
 * reported with a tracking id attached. Page and element id or parameter updates are applied, and
 * the task is completed at once through ReportTaskManager. The creation time in nanoseconds is the
 * task's id: the key in ReportTaskManager.runningTasks and the value attached to custom events.
 * Helpers wrap parameters into one extra JSON entry, add a level value and build a text tag for
 * logging.
 */
package report;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.qqlive.module.videoreport.PageParams;
import com.tencent.qqlive.module.videoreport.VideoReport;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import app.report.AppEnv;
import app.report.EventData;

public class VideoReportTask extends ReportTask {
    public static final int EVENT_CUSTOM = 1; // 自定义事件上报
    public static final int PAGE_ID = 2; // 设置页面ID
    public static final int PAGE_PARAMS = 21; // 设置页面参数
    public static final int ELEMENT_ID = 3; // 设置元素ID
    public static final int ELEMENT_PARAMS = 31; // 设置元素参数

    public final long createTimeNanos;


    public VideoReportTask(@NonNull EventData data) {
        super(data);
        // elapsedRealtimeNanos counts from boot and is not affected by wall-clock changes.
        this.createTimeNanos = SystemClock.elapsedRealtimeNanos();
    }

    @Override
    public void execute(@NonNull EventData data) {
        onSending();
        int type = data.getType();
        // 上报自定义事件
        if (EVENT_CUSTOM == type) {
            // The id attached is createTimeNanos, the same key runningTasks uses; when attachId
            // succeeds, the task stays running until completeTask or failTask is called with that
            // id. With null params attachId returns false and the task completes below.
            boolean registered = LogIdPolicy.getInstance().attachId(data.getParams(), createTimeNanos);
            VideoReport.reportEvent(data.getName(), data.getParams());
            // 未附加声波id时，直接完成任务
            if (!registered) {
                ReportTaskManager.getInstance().completeTask(createTimeNanos);
            }
        }
        // 设置页面ID
        else if (PAGE_ID == type) {
            // buildParams writes into the event's own map when it has one, so the level value also
            // lands in that map.
            Map<String, String> params = buildParams(data);
            VideoReport.setPageId(data.getPayload(), data.getName());
            VideoReport.setPageParams(data.getPayload(), new PageParams(params));
            // 设置完成后，直接完成这个任务
            ReportTaskManager.getInstance().completeTask(createTimeNanos);
        }
        // 设置页面参数
        else if (PAGE_PARAMS == type) {
            // 将参数包装为 extra 的 json 格式
            wrapExtraParams(data);
            Map<String, String> params = buildParams(data);
            VideoReport.setPageParams(data.getPayload(), new PageParams(params));
            ReportTaskManager.getInstance().completeTask(createTimeNanos);
        }
        // 设置元素ID
        else if (ELEMENT_ID == type) {
            Map<String, String> params = buildParams(data);
            VideoReport.setElementId(data.getPayload(), data.getName());
            VideoReport.setElementParams(data.getPayload(), params);
            ReportTaskManager.getInstance().completeTask(createTimeNanos);
        }
        // 设置元素参数
        else if (ELEMENT_PARAMS == type) {
            // 将参数包装为 extra 的 json 格式
            wrapExtraParams(data);
            Map<String, String> params = buildParams(data);
            VideoReport.setElementParams(data.getPayload(), params);
            ReportTaskManager.getInstance().completeTask(createTimeNanos);
        }
    }

    /**
     * Replaces all parameters with one extra entry holding them as a JSON object, e.g. {a=1, b=2}
     * becomes {extra={"a":"1","b":"2"}}. It is skipped for a null or empty map or one that already
     * has extra. The map is cleared only after every put succeeds, so an exception leaves it as it
     * was; it is changed in place, so later steps see the wrapped form.
     */
    public final void wrapExtraParams(@NonNull EventData data) {
        Map<String, String> params = data.getParams();
        if (null == params) {
            return;
        }
        if (params.isEmpty()) {
            return;
        }
        if (null != params.get("extra")) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        Set<String> keySets = params.keySet();
        try {
            for (String key : keySets) {
                jsonObject.put(key, params.get(key));
            }
            params.clear();
            params.put("extra",jsonObject.toString());
        } catch (Exception ignore) {
        }
    }

    /**
     * Empty string for a state value outside the four constants.
     */
    public final String getStatusText() {
        String text = "";
        if (state == STATE_PENDING) {
            text = "等待发送";
        } else if (state == STATE_SENDING) {
            text = "发送中";
        } else if (state == STATE_FAILED) {
            text = "发送失败";
        } else if (state == STATE_SUCCESS) {
            text = "发送成功";
        }
        return text;
    }

    // 在事件参数中加入状态值
    @NonNull
    public final Map<String, String> buildParams(@NonNull EventData data) {
        // A null map is replaced by a new HashMap that is returned but not stored back into data.
        Map<String, String> params = data.getParams();
        if (null == params) {
            params = new HashMap<>();
        }
        int level = AppEnv.getInstance().getLevel();
        params.put("ststus", String.valueOf(level));
        return params;
    }

    /**
     * Debug label made of creation time, status text, type label, event name (the text null when
     * missing or empty) and the manager's current running and pending counts, e.g. 123【发送中】 ======
     * 【自定义事件】 ===== play runningSize=1 waitSize=0.
     */
    @Override
    public Object tag() {
        String name = "null";
        if (null != reportData) {
            name = reportData.getName();
        }
        if (TextUtils.isEmpty(name)) {
            name = "null";
        }
        int type = -1;
        if (null != reportData) {
            type = reportData.getType();
        }
        String typeStr = "";
        if (EVENT_CUSTOM == type) {
            typeStr = "【自定义事件】";
        } else if (PAGE_ID == type) {
            typeStr = "【设置页面ID】";
        } else if (PAGE_PARAMS == type) {
            typeStr = "【设置页面参数】";
        } else if (ELEMENT_ID == type) {
            typeStr = "【设置元素ID】";
        } else if (ELEMENT_PARAMS == type) {
            typeStr = "【设置元素参数】";
        }
        return createTimeNanos + "【" + getStatusText() + "】" + " ====== " + typeStr + " ===== "
                + name + " runningSize=" + ReportTaskManager.getInstance().getRunningCount()
                + " waitSize=" + ReportTaskManager.getInstance().getPendingCount();
    }

    @Override
    public void onFailure(int code, String message) {
        super.onFailure(code, message);
    }

    @Override
    public void onSuccess() {
        super.onSuccess();
    }

    public long getCreateTimeNanos() {
        return createTimeNanos;
    }
}
