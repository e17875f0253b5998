package logapi;

import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioTrack;

import java.util.Map;

/**
 * The analytics service (registered by LogInit under this interface's name). Page and element
 * reporting: reportEnd = page id, reportElement = page params, reportFailure = element id,
 * setElementParams = element params; reportEvent = custom event.
 */
public interface LogServiceApi {
    void init(Context context, SuccessCallback<String> callback);

    void reportFailure(Object msg, String type);

    void bindAudioTrack(AudioTrack audioTrack);

    void reportEvent(String eventName, Map<String, String> params);

    void reportEnd(Object track, String eventName);

    void reportElement(Object msg, Map<String, String> dataMap);

    void registerReportCallback(ReportCallback callback);

    void setElementParams(Object msg, Map<String, String> dataMap);

    LogParams getPlayInfo();

    void savePlayInfo(LogParams info);

    AudioTrack createAudioTrack(int audioFormat, int channelConfig, int sampleRateInHz, int bufferSizeInBytes,
                                int mode, int sessionId, AudioAttributes audioAttributes);

    void putExtra(Intent intent, String key);

    interface SuccessCallback<T> {
        void onSuc(T result);
    }

    /** Report task states, each with the task's display text. */
    interface ReportCallback {
        void onStart(String tag);

        void onEnd(String tag);

        void onFail(String tag);
    }
}
