/*
 * Builds the task index screen: a ViewPager2 with two task tabs, a title indicator above it, and a
 * button that opens the my-task page through a scheme route. onViewCreated finds the views and
 * builds the tab/fragment pairs. setTabs then wires those pairs into a TaskIndexAdapter, a custom
 * indicator container and a page callback that swaps the button icon. An event-bus listener lets
 * other code switch the visible tab; it is registered in onViewCreated and removed in onDestroy.
 * setTabs uses pager and indicator without null checks, so it must run after both are found.
 */
package com.lordaren.atool.task.Index;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import event.EventBus;

import com.norravan.mod.widget.BaseFragment;
import com.norravan.mod.widget.indicator.base.CommonContainer;
import com.norravan.mod.widget.indicator.base.KwIndicator;
import com.norravan.mod.widget.indicator.ui.simple.SimpleContainer;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.lordaren.atool.task.Index.tab.TaskTabFragment;
import com.lordaren.atool.task.R;

import app.task.PlaybackController;

import event.CredentialProvider;

import app.indicator.IndicatorOptions;
import app.indicator.IndicatorView;
import app.indicator.TabItemView;

import java.util.ArrayList;
import java.util.List;

import viewpager.bridge.ViewPager2Host;

import scheme.SchemeRouter;

import app.support.AppHolder;

import tabmodel.TaskTab;

import app.feed.util.ViewUtil;

public class TaskIndexFragment extends BaseFragment {

    /**
     * Tab type ids handed to TaskTab, not page positions: buildTabs puts the task-book tab at
     * position 0 and the newbie tab at position 1.
     */
    public static final int TAB_NEWBIE_BOOK = 0;
    public static final int TAB_TASK_BOOK = 1;

    public KwIndicator indicator;
    public ViewPager2 pager;
    public View myTaskButton;
    /**
     * Receives tab-switch events from the EventBus and moves the pager to the given position. The
     * null check covers events that arrive before onViewCreated has found the pager.
     */
    public final CredentialProvider tabSelectListener = new CredentialProvider() {
        @Override
        public void onSwitchTab(int position) {
            if (pager != null) {
                pager.setCurrentItem(position);
            }
        }
    };

    /**
     * The order here fixes page positions: the task-book tab is page 0 and the newbie tab is page
     * 1. That order also decides the title padding and the button icon chosen in onPageSelected.
     */
    public final List<Pair<TaskTab, Fragment>> buildTabs() {
        List<Pair<TaskTab, Fragment>> pairs = new ArrayList<>();

        {
            TaskTab tab = new TaskTab(TAB_TASK_BOOK, "任务书城");
            TaskTabFragment f = TaskTabFragment.newInstance(tab);
            pairs.add(new Pair<>(tab, f));
        }

        {
            TaskTab tab = new TaskTab(TAB_NEWBIE_BOOK, "新手书库");
            TaskTabFragment f = TaskTabFragment.newInstance(tab);
            pairs.add(new Pair<>(tab, f));
        }

        return pairs;
    }

    /**
     * ViewPager2 shows its pages through an internal RecyclerView held as its first child. The
     * over-scroll glow is therefore turned off on that child rather than on the pager itself.
     */
    public final void disableOverScroll(ViewPager2 pager) {
        if (pager == null) return;
        if (pager.getChildCount() > 0) {
            View child = pager.getChildAt(0);
            if (child instanceof RecyclerView) {
                child.setOverScrollMode(View.OVER_SCROLL_NEVER);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        pager = view.findViewById(R.id.task_index_vp);
        indicator = view.findViewById(R.id.task_index_indicator);
        myTaskButton = view.findViewById(R.id.task_my_task_btn);

        myTaskButton.setOnClickListener(this::onClick);
        PlaybackController.getInstance().reportElementEvent(myTaskButton, "mytask");

        List<Pair<TaskTab, Fragment>> tabs = buildTabs();

        setTabs(tabs);
        EventBus.getInstance().register(CredentialProvider.EVENT_ID, tabSelectListener);
    }

    /**
     * The collector calls before and after the routing record the click even when the view id does
     * not match the button.
     */
    public final void onClick(View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        if (view.getId() == R.id.task_my_task_btn) {
            SchemeRouter.createRequest("tmpodcast://open/myTask?page=myTask").start();
        }
        EventCollector.getInstance().onViewClicked(view);
    }

    public final void setTabs(List<Pair<TaskTab, Fragment>> tabs) {
        // The adapter is tied to this fragment, so the tab fragments become child fragments of the
        // index page.
        TaskIndexAdapter adapter = new TaskIndexAdapter(this, tabs);
        pager.setAdapter(adapter);

        if (tabs != null) {
            // The limit equals the tab count, two here, so every page stays alive and switching
            // tabs never tears down and reloads a page's content.
            pager.setOffscreenPageLimit(tabs.size());
        }

        // The container builds one TaskIndexIndicatorTitleView per tab, titled from the same tabs
        // list the adapter uses, so titles and pages line up by index.
        final CommonContainer container = new SimpleContainer(AppHolder.getAppContext()) {
            @Override
            public TabItemView createTitleView(Context context, int index) {

                return new TaskIndexIndicatorTitleView(context, index, getTitle(index));
            }

            @Override
            public IndicatorView createIndicatorView(Context context) {
                // No indicator view is supplied; the title views alone mark the selection through
                // their scale and bold typeface.
                return null;
            }

            @Override
            public IndicatorOptions.Builder createIndicatorOptions() {
                final IndicatorOptions.Builder builder = super.createIndicatorOptions();
                builder.setSelectedColor(R.color.skin_high_blue_color);
                builder.setIndicatorWidth(ViewUtil.dpToPx(0.0));
                builder.setNormalColor(ViewUtil.dpToPx(2.0));
                builder.setIndicatorHeight(ViewUtil.dpToPx(3.5));
                builder.setGravity(Gravity.CENTER);
                return builder;
            }

            @Override
            public CharSequence getTitle(int index) {
                return tabs.get(index).first.getTitle();
            }
        };
        container.setTabMode(2);

        indicator.setContainer(container);

        indicator.bind(new ViewPager2Host(pager));

        // Swap the my-task button icon to match the selected tab
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (myTaskButton == null) return;
                // Position 0 is the task-book tab from buildTabs; every other position uses the
                // second icon.
                myTaskButton.setBackgroundResource(position == 0 ? R.drawable.task_my_task_icon1 : R.drawable.task_my_task_icon2);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onViewCreated so the bus drops its reference to this
        // fragment's listener.
        EventBus.getInstance().unregister(CredentialProvider.EVENT_ID, tabSelectListener);
    }

    public static TaskIndexFragment newInstance() {
        return new TaskIndexFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so no container is involved in building the root. The root
        // is handed to the report collector before it is returned.
        View rootView = View.inflate(inflater.getContext(), R.layout.task_index_page_layout, null);
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, rootView);
        return rootView;
    }
}
