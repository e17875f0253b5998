// Stand-in for the reporting SDK's event collector (com.tencent.qqlive.module.videoreport.collect.EventCollector):
// the hooks that the build plugin baked into the app's listeners and activities. The real SDK reports them to its
// analytics service; this stand-in does nothing, so the app's code runs unchanged.
package com.tencent.qqlive.module.videoreport.collect;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class EventCollector {
    private static final EventCollector INSTANCE = new EventCollector();

    public static EventCollector getInstance() {
        return INSTANCE;
    }

    public void onViewClickedBefore(View view) {
    }

    public void onViewClicked(View view) {
    }

    public void onViewLongClickedBefore(View view) {
    }

    public void onViewLongClicked(View view) {
    }

    public void onCompoundButtonCheckedBefore(CompoundButton button, boolean checked) {
    }

    public void onCompoundButtonChecked(CompoundButton button, boolean checked) {
    }

    public void onListGetView(int position, View convertView, ViewGroup parent, long itemId) {
    }

    public void onRecyclerBindViewHolder(RecyclerView.ViewHolder holder, int position, long itemId) {
    }

    public void onRecyclerBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads, long itemId) {
    }

    public void onActivityDispatchTouchEvent(Activity activity, MotionEvent event, boolean handled, boolean before) {
    }

    public void onActivityConfigurationChanged(Activity activity, Configuration configuration) {
    }
}
