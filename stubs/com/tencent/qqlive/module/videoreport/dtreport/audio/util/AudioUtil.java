package com.tencent.qqlive.module.videoreport.dtreport.audio.util;

import android.media.AudioFormat;

/** Stand-in for the maker's reporting SDK audio helper (stubs/, see README). */
public class AudioUtil {
    public static int getBytesPerSample(int audioFormat) {
        switch (audioFormat) {
            case AudioFormat.ENCODING_PCM_8BIT:
                return 1;
            case AudioFormat.ENCODING_PCM_FLOAT:
                return 4;
            default:
                return 2;
        }
    }
}
