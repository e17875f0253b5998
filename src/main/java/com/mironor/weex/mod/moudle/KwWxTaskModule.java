/*
 * Bridges task-related calls from Weex JavaScript into native code, though most exposed methods
 * have empty bodies. The two subscription methods, totalPlayMiniGameTime and totalWatchVideoTime,
 * each store the JS callback in their own field and then call attachObserver. Calling either one
 * again replaces the callback stored earlier, so each field holds only the latest one. The
 * activity-destroy hook is overridden with an empty body.
 */
package com.mironor.weex.mod.moudle;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

public class KwWxTaskModule extends KwBaseModule {

    private JSCallback gameTimeCallback;
    private JSCallback videoTimeCallback;
    private int mLastFlag = -1;


    @JSMethod
    public void openActiveScan(JSCallback callback){
    }

    @JSMethod
    public void closeActiveScan() {
    }

    @JSMethod
    public void setGoldStatus(int percent) {
    }

    @JSMethod
    public void getGearsInfo(final JSCallback callback) {
    }

    @JSMethod
    public void getTotalPlayMiniGameTime(final JSCallback callback) {
    }

    @JSMethod
    public void totalPlayMiniGameTime(JSCallback callback) {
        this.gameTimeCallback = callback;
        attachObserver();
    }

    @JSMethod
    public void getTotalWatchVideoTime(final JSCallback callback) {
    }

    @JSMethod
    public void getTotalPlayTime(final JSCallback callback) {
    }

    @JSMethod
    public void totalWatchVideoTime(JSCallback callback) {
        this.videoTimeCallback = callback;
        attachObserver();
    }

    @JSMethod
    public void setVideoTimeFlag(String param) {
    }

    @JSMethod
    public void upGradeSpeed(int pro) {
    }

    private void attachObserver() {
    }

    @Override
    public void onActivityDestroy() {
    }
}
