/*
 * Pass-through activity for incoming audio. onCreate sets the layout, hands the launching intent
 * to FileUtils2.relaunchWithPath and finishes at once, so the activity is never left in the back
 * stack. Touch dispatch and configuration changes run as usual but are also reported to
 * EventCollector.
 */
package com.lordaren.toolsmodule.selector.chooseAudio;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.lordaren.toolsmodule.R;

import file.FileUtils2;

public class ReceiveAudioActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tools_activity_receive_audio);
        Intent intent = getIntent();
        FileUtils2.relaunchWithPath(this, intent);
        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Reports the event before dispatch with a false result and a true before-flag, then again
        // after dispatch with the real result.
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, event, false, true);
        boolean dispatcnResult = super.dispatchTouchEvent(event);
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, event, dispatcnResult, false);
        return dispatcnResult;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig);
    }
}
