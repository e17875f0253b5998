/*
 * Implements LogServiceApi by turning reporting calls into EventData objects with a numeric type
 * code and queueing them on ReportTaskManager. It also links audio playback to reporting.
 * savePlayInfo stores play details as a small JSON string in shared preferences and getPlayInfo
 * reads them back. bindAudioTrack uses them once to attach the details to an audio track through
 * VideoReport, then clears them. createAudioTrack returns AudioReportTrack instances so that
 * bindAudioTrack can pass them the duration. registerReportCallback forwards EventDispatcher
 * notifications to the caller's callback, keyed by event tag.
 */
package app.report;

import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqlive.module.videoreport.dtreport.audio.data.AudioEntity;

import prefs.SharedPrefUtil;

import sdk.SdkInit;

import logapi.LogParams;
import logapi.LogServiceApi;

import report.AudioReportTrack;
import tracking.IntentHelper;
import report.ReportTaskManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AudioReporter implements LogServiceApi {

    @Override
    @MainThread
    public void init(@NonNull Context context, @NonNull SuccessCallback<String> callback) {
        SdkInit.init(context, new SdkInit.InitCallback() {
            @Override
            public void onResult(String s, String s1) {
                // Only the second string of the SDK result is passed on; the first is dropped.
                callback.onSuc(s1);
            }
        });
    }

    @Override
    public void reportFailure(@NonNull Object msg, String type) {
        EventData data = new EventData(msg, type);
        // Each reporting method sets its own code (1 event, 2 end, 3 failure, 21 element, 31
        // element params) so queued items can be told apart.
        data.setType(3);
        ReportTaskManager.getInstance().addTask(data);
    }

    @Override
    public void bindAudioTrack(AudioTrack audioTrack) {
        if (audioTrack == null) {
            return;
        }
        // Without saved play info the track is left unbound.
        LogParams logParams = getPlayInfo();
        if (logParams == null) {
            return;
        }
        // Only AudioReportTrack instances receive the duration, which is passed as the frame
        // count.
        if (audioTrack instanceof AudioReportTrack) {
            ((AudioReportTrack) audioTrack).setFrameCount(logParams.audioDurationMs());
        }
        // Values are turned into strings by concatenation, so a contentId of 42 becomes "42".
        Map<String, String> dtParams = new HashMap<>();
        dtParams.put("dt_audio_contentid", "" + logParams.contentId());
        dtParams.put("dt_play_type", "" + logParams.playType());
        dtParams.put("dt_audio_type", "" + logParams.audioType());
        dtParams.put("dt_audio_duration", "" + logParams.audioDurationMs());

        VideoReport.bindAudioPlayerInfo(audioTrack, new AudioEntity.Builder()
                .setContentId(String.valueOf(logParams.contentId()))
                .addCustomParams(dtParams).build());

        // Clearing limits the saved info to one track: a second bind before the next savePlayInfo
        // finds nothing and returns early.
        clearPlayInfo();
    }

    public final void clearPlayInfo() {
        SharedPrefUtil.putString("appconfig", "key_dt_play_info", "", false);
    }

    @Override
    public void reportEvent(@NonNull String eventName, @Nullable Map<String, String> params) {
        // A null map is replaced by an empty one, so queued events always carry a params map.
        if (params == null) {
            params = new HashMap<>(1);
        }
        EventData event = new EventData(eventName, params);
        event.setType(1);
        ReportTaskManager.getInstance().addTask(event);
    }

    @Override
    public void reportEnd(@NonNull Object track, String eventName) {
        EventData data = new EventData(track, eventName);
        data.setType(2);
        ReportTaskManager.getInstance().addTask(data);
    }

    @Override
    public void reportElement(@NonNull Object msg, @Nullable Map<String, String> dataMap) {
        EventData data = new EventData(msg, dataMap);
        data.setType(21);
        ReportTaskManager.getInstance().addTask(data);
    }

    @Override
    public void registerReportCallback(@NonNull ReportCallback callback) {
        EventDispatcher.getInstance().addListener(new EventDispatcher.Listener() {

            @Override
            public void onFail(Event event) {
                // A null event or a null tag is reported as an empty string.
                String tag = (event != null && event.tag() != null) ? event.tag().toString() : "";
                callback.onFail(tag);
            }

            @Override
            public void onStart(Event event) {
                String tag = (event != null && event.tag() != null) ? event.tag().toString() : "";
                callback.onStart(tag);
            }

            @Override
            public void onEnd(Event event) {
                String tag = (event != null && event.tag() != null) ? event.tag().toString() : "";
                callback.onEnd(tag);
            }
        });
    }

    @Override
    public void setElementParams(@NonNull Object msg, @Nullable Map<String, String> dataMap) {
        EventData data = new EventData(msg, dataMap);
        data.setType(31);
        ReportTaskManager.getInstance().addTask(data);
    }

    @Override
    public LogParams getPlayInfo() {
        // An absent or empty stored value means there is no saved info, and the method returns
        // null.
        String str = SharedPrefUtil.getString("appconfig", "key_dt_play_info", "");
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(str);

            // optLong and optInt return 0 for missing keys, so partial JSON still gives a
            // LogParams with zeros; the key names match savePlayInfo.
            long contentId = jsonObject.optLong("contentId");
            long dur = jsonObject.optLong("durMs");
            int playType = jsonObject.optInt("playType");
            int type = jsonObject.optInt("audioType");
            return new LogParams() {
                @Override
                public long contentId() {
                    return contentId;
                }

                @Override
                public long audioDurationMs() {
                    return dur;
                }

                @Override
                public int playType() {
                    return playType;
                }

                @Override
                public int audioType() {
                    return type;
                }
            };
        } catch (Exception ignored) {
            // Malformed JSON is treated the same as having no info.
            return null;
        }
    }

    @Override
    public void savePlayInfo(@NonNull LogParams info) {
        // Any exception is swallowed, so the caller is never told that a save failed.
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("contentId", info.contentId());
            jsonObject.put("playType", info.playType());
            jsonObject.put("audioType", info.audioType());
            jsonObject.put("durMs", info.audioDurationMs());
            SharedPrefUtil.putString("appconfig", "key_dt_play_info", jsonObject.toString(), false);
        } catch (Exception ignored) {
        }
    }

    @Override
    public AudioTrack createAudioTrack(int audioFormat, int channelConfig, int sampleRateInHz, int bufferSizeInBytes, int mode, int sessionId, AudioAttributes audioAttributes) {
        AudioTrack audioTrack = null;
        // With attributes, the track is built from an AudioFormat; otherwise the stream-type
        // constructor is used.
        if (audioAttributes != null) {
            AudioFormat audioFormat1 = new AudioFormat.Builder()
                    .setEncoding(audioFormat)
                    .setChannelMask(channelConfig)
                    .setSampleRate(sampleRateInHz)
                    .build();
            audioTrack = new AudioReportTrack(audioAttributes, audioFormat1, bufferSizeInBytes, mode, sessionId);
        } else {
            // 3 即 AudioManager.STREAM_MUSIC
            audioTrack = new AudioReportTrack(3, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes, mode, sessionId);
        }
        return audioTrack;
    }

    @Override
    public void putExtra(@NonNull Intent intent, @NonNull String key) {
        IntentHelper.putExtra(intent, key);
    }
}
