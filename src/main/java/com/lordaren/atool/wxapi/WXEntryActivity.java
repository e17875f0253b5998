/*
 * Share-callback activity that keeps the base class behaviour and also reports touch dispatch and
 * configuration changes to the event collector.
 */
package com.lordaren.atool.wxapi;

import android.content.res.Configuration;
import android.view.MotionEvent;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.zfun.sharelib.WxCallbackActivity;

/**
 * 微信回调Activity
 */
public class WXEntryActivity extends WxCallbackActivity {

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The collector is called once before dispatch, with false as the result, and once after,
        // with the base class's actual result.
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, false, true);
        boolean result = super.dispatchTouchEvent(ev);
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, result, false);
        return result;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig);
    }
}
