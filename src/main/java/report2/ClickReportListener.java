/*
 * Forwards a view click to a callback together with a fixed position, and places the callback
 * between the event collector's before-click and clicked notifications so that reporting brackets
 * the item handler.
 */
package report2;

import android.view.View;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;

/**
 * 点击事件监听
 */
public final class ClickReportListener implements View.OnClickListener {

    public final ClickCallback callback;
    public final int position;

    public interface ClickCallback {

        void onItemClick(int index, View view);
    }

    public ClickReportListener(ClickCallback callback, int position) {
        this.callback = callback;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        callback.onItemClick(position, v);
        EventCollector.getInstance().onViewClicked(v);
    }
}
