/*
 * ReportAudioTrack subclass that is also its own IAudioTrackListener and reports a stream length
 * from a frame count the caller sets; the three constructors only forward to the matching
 * superclass constructors.
 */
package report;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.tencent.qqlive.module.videoreport.dtreport.audio.api.IAudioTrackListener;
import com.tencent.qqlive.module.videoreport.dtreport.audio.playback.ReportAudioTrack;
import com.tencent.qqlive.module.videoreport.dtreport.audio.util.AudioUtil;

public class AudioReportTrack extends ReportAudioTrack implements IAudioTrackListener {


    public long frameCount;

    public AudioReportTrack(int streamType, int sampleRateInHz, int channelConfig,
                            int audioFormat, int bufferSizeInBytes, int mode) throws IllegalArgumentException {
        super(streamType, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes, mode);
    }

    public AudioReportTrack(int streamType, int sampleRateInHz, int channelConfig, int audioFormat,
                            int bufferSizeInBytes, int mode, int sessionId) throws IllegalArgumentException {
        super(streamType, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes, mode, sessionId);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AudioReportTrack(AudioAttributes attributes, AudioFormat format, int bufferSizeInBytes, int mode, int sessionId) throws IllegalArgumentException {
        super(attributes, format, bufferSizeInBytes, mode, sessionId);
    }


    public void setFrameCount(long frameCount) {
        this.frameCount = frameCount;
    }

    @Override
    public long getDtAudioStreamLength() {
        // Product of frameCount, channel count, bytes per sample of the audio format and sample
        // rate. It is computed in long arithmetic because frameCount is long. With 2 channels, 2
        // bytes per sample and 44100 Hz, 10 frames give 10·2·2·44100 = 1,764,000. It stays 0 until
        // setFrameCount is called.
        return frameCount * getChannelCount() * AudioUtil.getBytesPerSample(getAudioFormat()) * getSampleRate();
    }
}
