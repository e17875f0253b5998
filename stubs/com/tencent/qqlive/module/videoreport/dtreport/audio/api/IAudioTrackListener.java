package com.tencent.qqlive.module.videoreport.dtreport.audio.api;

/** Stand-in for the maker's reporting SDK (stubs/, see README): a track tells its stream length. */
public interface IAudioTrackListener {
    long getDtAudioStreamLength();
}
