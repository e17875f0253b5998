/*
 * Base for a report event whose state moves from STATE_PENDING to STATE_SENDING and then to
 * STATE_FAILED or STATE_SUCCESS. Subclasses send in execute and call the on-methods, which also
 * tell the listener. state is volatile so other threads read its latest value.
 */
package report;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.report.Event;
import app.report.EventData;

public abstract class ReportTask implements Event {
    public volatile int state; // 任务状态
    public static final int STATE_PENDING = 0; // 等待发送
    public static final int STATE_SENDING = 1; // 发送中
    public static final int STATE_FAILED  = 2; // 发送失败
    public static final int STATE_SUCCESS = 3; // 发送成功
    public final EventData     reportData;
    public Event.Callback2 listener;

    public ReportTask(@NonNull EventData data) {
        this.state = STATE_PENDING;
        this.reportData = data;
    }

    /**
     * Installing the callback starts the task: state goes back to pending and execute runs at once
     * on the calling thread.
     */
    @Override
    public void setCallback(@Nullable Callback2 callback) {
        this.listener = callback;
        this.state = STATE_PENDING;
        execute(reportData);
    }

    public abstract void execute(@NonNull EventData data);

    public void onFailure(int code, String message) {
        this.state = STATE_FAILED;
        if (null != listener) {
            listener.onFail(code, message);
        }
    }

    public void onSuccess() {
        this.state = STATE_SUCCESS;
        if (null != listener) {
            listener.onSuccess();
        }
    }

    public void onSending() {
        this.state = STATE_SENDING;
    }
}
