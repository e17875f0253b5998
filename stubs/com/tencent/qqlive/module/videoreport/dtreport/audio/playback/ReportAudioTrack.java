package com.tencent.qqlive.module.videoreport.dtreport.audio.playback;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;

/** Stand-in for the maker's reporting SDK audio track (stubs/, see README): a plain AudioTrack. */
public class ReportAudioTrack extends AudioTrack {
    public ReportAudioTrack(int streamType, int sampleRateInHz, int channelConfig, int audioFormat,
                            int bufferSizeInBytes, int mode) {
        super(streamType, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes, mode);
    }

    public ReportAudioTrack(int streamType, int sampleRateInHz, int channelConfig, int audioFormat,
                            int bufferSizeInBytes, int mode, int sessionId) {
        super(streamType, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes, mode, sessionId);
    }

    public ReportAudioTrack(AudioAttributes attributes, AudioFormat format, int bufferSizeInBytes,
                            int mode, int sessionId) {
        super(attributes, format, bufferSizeInBytes, mode, sessionId);
    }
}
