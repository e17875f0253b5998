/*
 * A player event listener that acts on only two callbacks and leaves all the others empty. Each
 * onPlay asks the TempPlayListManager singleton to auto-load the play list. clearPlayList passes
 * the observer to PlayerUtils.removeListener.
 */
package com.norravan.play.templist;

import player.PlayerEventListener;
import player.PlayerUtils;

public class TempListPlayObserver implements PlayerEventListener{
    @Override
    public void onPlay() {
        // This runs on every onPlay call, not only the first, so autoLoadPlayList may be called
        // many times during one session.
        TempPlayListManager.getInstance().autoLoadPlayList();
    }

    @Override
    public void onContinue() {

    }

    @Override
    public void onRealPlay() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop(boolean isOccupy) {

    }

    @Override
    public void onPreStart(boolean isOccupy) {

    }

    @Override
    public void onFailed(int errType, String errorMsg) {

    }

    @Override
    public void cacheProgress(int cacheSize, int totalSize) {

    }

    @Override
    public void cacheFinished(String name, long fileSize) {

    }

    @Override
    public void clearPlayList() {
        // Once the observer has been passed to removeListener here, it can only trigger
        // auto-loading again if it is registered with the player once more.
        PlayerUtils.removeListener(this);
    }

    @Override
    public void playProgress(int progress, int duration) {

    }

    @Override
    public void seekSuccess(int progress) {

    }

    @Override
    public void volumeChanged(int volume) {

    }

    @Override
    public void muteChanged(boolean isMute) {

    }

    @Override
    public void playModeChanged(int mode) {

    }

    @Override
    public void speedChanged(float speed) {

    }

    @Override
    public void FFTDataReceive(float[] fftData, float[] waveData) {

    }
}
