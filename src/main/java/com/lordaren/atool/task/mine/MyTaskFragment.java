/*
 * Shows the user's current task books. The view is inflated with a title bar whose back button
 * closes the page and whose right text opens the history, and then onViewCreated requests page 1
 * of up to 20 records from the network source. A result fills the list with a MyTaskAdapter whose
 * row clicks go to TaskStatusViews.onTaskClick, while an empty result or a failure shows the tip
 * view instead. The view fields are cleared in onDestroyView and the callbacks check them, so an
 * answer that arrives after the view is gone does nothing.
 */
package com.lordaren.atool.task.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.lordaren.atool.task.R;
import com.lordaren.atool.task.mine.data.MyTaskPojo;
import com.lordaren.atool.task.mine.data.MyTaskSection;
import com.lordaren.atool.task.mine.data.source.IMyTaskDataSource;
import com.lordaren.atool.task.mine.data.source.MyTaskNetDataSource;
import com.norravan.mod.widget.BaseFragment;
import com.norravan.mod.widget.KwRecyclerLinearLayoutManager;
import com.norravan.mod.widget.KwTipView;
import com.norravan.mod.widget.KwTitleBar;
import com.norravan.mod.widget.VerticalDecoration;

import media.TaskStatusViews;
import report.ReportContext;
import task.mine.launcher.TaskCallback;
import task.mine.launcher.TaskFragmentLauncher;

/**
 * My current tasks (first page of the user's task records), each row opening its task by status;
 * the title bar's right button opens the task history.
 */
public class MyTaskFragment extends BaseFragment {
    /**
     * Size of the single page requested; records beyond the first 20 are not shown by this page.
     */
    public static final int PAGE_SIZE = 20;

    public ReportContext reportContext;
    public final IMyTaskDataSource dataSource = new MyTaskNetDataSource();
    public RecyclerView recyclerView;
    public KwTipView tipView;

    public static MyTaskFragment newInstance(ReportContext reportContext) {
        MyTaskFragment fragment = new MyTaskFragment();
        fragment.reportContext = reportContext;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_task_list, container, false);
        KwTitleBar titleBar = view.findViewById(R.id.title_bar);
        titleBar.setMainTitle(getString(R.string.task_my_task));
        titleBar.setBackListener(this::close);
        titleBar.setRightText(R.string.task_history_task).setRightListener(() -> TaskFragmentLauncher.openMyHistory(reportContext));
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new KwRecyclerLinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new VerticalDecoration(10.0F, false));
        tipView = view.findViewById(R.id.state_view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dataSource.fetchMyTaskList(IMyTaskDataSource.MY_TASK_TYPE_BOOK, 1, PAGE_SIZE, new TaskCallback<MyTaskSection>() {
            @Override
            public void onSuc(MyTaskSection result) {
                // The view may be destroyed before the answer comes; the fields were nulled in
                // onDestroyView, so this stops work on a view that is gone.
                if (recyclerView == null) {
                    return;
                }
                if (result == null || result.isEmpty()) {
                    tipView.setVisibility(View.VISIBLE);
                    tipView.showTip(KwTipView.TipType.NO_CONTENT, 0, R.string.task_mine_task_empty, 0);
                    return;
                }
                MyTaskAdapter adapter = new MyTaskAdapter(result.list, -1);
                // The clicked row's item is cast to MyTaskPojo, so the section's list must hold
                // only that type.
                adapter.setOnItemClickListener((a, v, position) -> TaskStatusViews.onTaskClick((MyTaskPojo) a.getItem(position)));
                recyclerView.setAdapter(adapter);
            }

            @Override
            public void onFail(int code, String msg) {
                if (tipView == null) {
                    return;
                }
                tipView.setVisibility(View.VISIBLE);
                // A failure shows the no-connection tip with the retry text; the code and msg are
                // not shown.
                tipView.showTip(KwTipView.TipType.NO_CONNECT, 0, 0, R.string.task_mine_task_fail_retry);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that request callbacks still on their way see null and return.
        recyclerView = null;
        tipView = null;
    }
}
