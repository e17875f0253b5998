/*
 * Builds a tabbed screen of three MyHistoryTaskChildFragment pages, for task types 100, 0 and
 * -100. Each page gets a ReportContext derived from taskFilter with channel 0, 1 or 2, and view
 * type 2. Once the view exists, it continues only if PlaybackController reports an active task. In
 * that case all tabs are kept alive offscreen; otherwise a task that closes the screen and shows a
 * toast is posted. The title bar's back button reports a "return" element event, then closes.
 */
package com.lordaren.atool.task.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.norravan.mod.fragment.commtab.SimpleParallaxTabFragment;
import com.norravan.mod.widget.KwTitleBar;
import com.lordaren.atool.task.R;

import java.util.LinkedHashMap;

import event.EventBus;

import report.ChannelHelper;
import report.ReportContext;

import app.ui.pager.LabelHolder;

import app.task.PlaybackController;

import app.toast.ToastUtils;

public class MyHistoryTaskFragment extends SimpleParallaxTabFragment {

    public static MyHistoryTaskFragment newInstance(ReportContext filter) {
        MyHistoryTaskFragment frag = new MyHistoryTaskFragment();
        frag.taskFilter = filter;
        return frag;
    }

    public ReportContext taskFilter;

    @Override
    public BaseTabAdapter<?> createTabAdapter() {
        LinkedHashMap<LabelHolder, Fragment> data = new LinkedHashMap<>();
        // LinkedHashMap keeps the three entries in the order they are added here.
        addTab("", 100, ChannelHelper.withChannel(taskFilter, "", 0), data);
        addTab("", 0, ChannelHelper.withChannel(taskFilter, "", 1), data);
        addTab("", -100, ChannelHelper.withChannel(taskFilter, "", 2), data);
        return new BaseTabAdapter<>(getChildFragmentManager(), data);
    }

    /**
     * Every child gets view type 2, so MyTaskAdapter uses that type for all rows instead of each
     * item's uiType.
     */
    public final void addTab(String text, int taskType, ReportContext filter, @NonNull LinkedHashMap<LabelHolder, Fragment> data) {
        LabelHolder id1 = new LabelHolder();
        id1.text = (text);
        MyHistoryTaskChildFragment childFragment = MyHistoryTaskChildFragment.newInstance(filter, taskType);
        childFragment.setViewType(2);
        data.put(id1, childFragment);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_task;
    }

    /**
     * Returns a 1-pixel-wide, zero-height placeholder, so the header takes no vertical space.
     */
    @Override
    public View createHeaderView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container, boolean parent) {

        View view = new View(getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(1, 0);
        view.setLayoutParams(params);
        return view;
    }

    @Override
    public View createIndicatorView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container, boolean parent) {
        View indicator = inflater.inflate(R.layout.task_layout_my_task_indicator, container, parent);
        this.indicator = indicator.findViewById(R.id.indicator);


        return indicator;
    }

    private static final String REPORT_TAG = "history";

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PlaybackController.getInstance().setElementValue(getView(), REPORT_TAG);

        // An offscreen limit equal to the tab count keeps every tab's fragment alive, so switching
        // tabs does not recreate a child and refetch its first page.
        if (PlaybackController.getInstance().isTaskActive() && getView() != null) {
            viewPager.setOffscreenPageLimit(tabAdapter.getCount());
            return;
        }
        // When no task is active, the close and toast run in a Task posted to EventBus rather than
        // inside this callback.
        EventBus.getInstance().post(new EventBus.Task() {
            @Override
            public void call() {
                MyHistoryTaskFragment.this.close();
                ToastUtils.postTextToast("");
            }
        });
    }

    /**
     * Builds the same ReportContext as the first tab: channel 0 from taskFilter.
     */
    public final ReportContext createFirstTab() {
        return ChannelHelper.withChannel(taskFilter, "", 0);
    }

    @Override
    public void initTitleBar(KwTitleBar titleBar) {
        titleBar.setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                PlaybackController.getInstance().reportElementEvent(titleBar.getBackView(), "return");
                MyHistoryTaskFragment.this.close();
            }
        });
        titleBar.setMainTitle("");
    }

}
