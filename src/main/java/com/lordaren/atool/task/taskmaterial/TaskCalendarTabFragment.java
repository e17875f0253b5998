/*
 * Hosts the publish calendar: a title bar, a status badge and a ViewPager of
 * TaskCalendarContentFragment tabs with an indicator strip. onViewCreated binds the views and
 * copies taskId, status, statusDesc and taskType from the arguments before setupTitleBar and
 * setupTabs run, since both read those fields. buildTabs decides the tab set from taskType.
 * setupPager feeds that set to a DetailPagerAdapter and builds the tab strip from it.
 * updateStatusBadge colors the badge according to the status code.
 */
package com.lordaren.atool.task.taskmaterial;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.norravan.mod.widget.BaseFragment;
import com.mironor.album.detail.tab.DetailPagerAdapter;
import com.norravan.mod.widget.KwTitleBar;
import com.norravan.mod.widget.indicator.base.CommonContainer;
import com.norravan.mod.widget.indicator.base.KwIndicator;
import com.norravan.mod.widget.indicator.ui.home.HomeLinearIndicatorView;
import com.norravan.mod.widget.indicator.ui.simple.SimpleContainer;
import com.norravan.mod.widget.textview.IconView;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.lordaren.atool.task.R;

import app.ui.FontManager;
import app.feed.util.ViewUtil;
import app.support.AppHolder;
import app.indicator.IndicatorOptions;
import app.indicator.IndicatorView;
import app.indicator.TabItemView;
import app.task.PlaybackController;

import java.util.LinkedHashMap;

/**
 * 发布日历
 */

public class TaskCalendarTabFragment extends BaseFragment {
    public ViewPager viewPager;
    public KwIndicator indicator;
    public CardView statusCard;
    public TextView statusText;
    public IconView tipIcon;
    public KwTitleBar titleBar;
    /**
     * Kept as the String passed in, and handed on to each content tab, which parses it itself.
     */
    public String taskId;
    /**
     * 当前任务状态
     */
    public String status;
    /**
     * 任务状态描述
     */
    public String statusDesc;

    /**
     * 任务类型
     */
    public String taskType;
    public View lineView;

    public static TaskCalendarTabFragment newInstance(String taskId, String status, String statusDesc,String taskType) {
        TaskCalendarTabFragment fragment = new TaskCalendarTabFragment();

        Bundle bundle = new Bundle();
        bundle.putString("taskId", taskId);
        bundle.putString("status", status);
        bundle.putString("statusDesc", statusDesc);
        bundle.putString("taskType", taskType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.task_tab_calendar_layout, null);
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        viewPager = view.findViewById(R.id.viewPager);
        indicator = view.findViewById(R.id.task_tab_ind);
        statusCard = view.findViewById(R.id.cardview_staus);
        statusText = view.findViewById(R.id.tv_staus);
        tipIcon = view.findViewById(R.id.iv_tip);
        titleBar = view.findViewById(R.id.bar);
        lineView = view.findViewById(R.id.view_line);

        // Without arguments all four fields stay null, which gives a single published tab and
        // leaves the badge untouched.
        if (getArguments() != null) {
            taskId = getArguments().getString("taskId");
            status = getArguments().getString("status");
            statusDesc = getArguments().getString("statusDesc");
            taskType = getArguments().getString("taskType");
        }
        setupTitleBar();
        setupTabs();

        PlaybackController
                .getInstance().setElementValue(view, "calendar");
        PlaybackController
                .getInstance().reportElementEvent(titleBar.getBackView(), "return");
    }

    public final void setupTitleBar() {
        titleBar.setMainTitle(getString(R.string.task_calendar_title));
        titleBar.setBackIcon(R.drawable.syrinor_base_back_black);
        // The back icon closes this fragment.
        titleBar.setBackListener(this::close);
    }

    /**
     * Keys are tab titles, and LinkedHashMap keeps insertion order, which becomes the page order.
     */
    public final LinkedHashMap<CharSequence, Fragment> buildTabs() {
        LinkedHashMap<CharSequence, Fragment> fragmentMap = new LinkedHashMap<>();
        // Only taskType 1 adds the planned tab and shows the indicator and divider. When taskType
        // is empty, only the published tab is added and those views stay as in the layout.
        if (!TextUtils.isEmpty(taskType) && Integer.parseInt(taskType) == 1) {
            indicator.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
            fragmentMap.put("计划发布", TaskCalendarContentFragment.newInstance(taskId,TaskCalendarContentFragment.TabType.PLANNED));
        }
        fragmentMap.put("已发布", TaskCalendarContentFragment.newInstance(taskId,TaskCalendarContentFragment.TabType.FINISHED));

        return fragmentMap;
    }

    public final void setupTabs() {
        setupPager();
        updateStatusBadge();
    }

    public void setupPager() {
        LinkedHashMap<CharSequence, Fragment> fragmentMap = buildTabs();

        final DetailPagerAdapter adapter = new DetailPagerAdapter(getChildFragmentManager(), fragmentMap);
        viewPager.setAdapter(adapter);
        // The offscreen limit equals the tab count, so every tab stays alive and keeps its loaded
        // pages when the user switches tabs.
        viewPager.setOffscreenPageLimit(fragmentMap.size());

        // This SimpleContainer subclass styles each tab title and the bar indicator. It takes
        // titles from the pager adapter, so the strip follows the map order.
        CommonContainer container = new SimpleContainer(AppHolder.getAppContext()) {
            @Override
            public TabItemView createTitleView(Context context, int index) {
                TabItemView tabItemView = super.createTitleView(context, index);
                // Text tabs are top-centered at 15sp and use the app typeface, and every tab gets
                // the same selected and normal color resources.
                if (tabItemView instanceof TextView) {
                    TextView textView = (TextView) tabItemView;
                    textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
                    textView.setTextSize(15);
                }
                tabItemView.setSelectedColorRid(R.color.skin_high_blue_color);
                tabItemView.setNormalColorRid(R.color.SyriNorBase_cl_black_alpha_60);
                if (tabItemView instanceof TextView) {
                    ((TextView) tabItemView).setTypeface(FontManager.getInstance().getTypeface());
                }

                return tabItemView;
            }

            @Override
            public IndicatorOptions.Builder createIndicatorOptions() {
                // The indicator is 3dp high with 3.5dp corners, sits at the bottom with no margin,
                // and uses the selected color resource.
                IndicatorOptions.Builder builder = super.createIndicatorOptions();
                builder.setSelectedColor(R.color.skin_high_blue_color);
                builder.setIndicatorMargin(ViewUtil.dpToPx(0.0));
                builder.setDuration(2);
                builder.setIndicatorHeight(ViewUtil.dpToPx(3.0));
                builder.setCornerRadius(ViewUtil.dpToPx(3.5));
                builder.setGravity(Gravity.BOTTOM);
                builder.setNormalColor(ViewUtil.dpToPx(4.0));
                return builder;
            }

            @Override
            public IndicatorView createIndicatorView(final Context context) {
                HomeLinearIndicatorView indicatorView = new HomeLinearIndicatorView(context, createIndicatorOptions().build());
                return indicatorView;
            }

            @Override
            public CharSequence getTitle(int index) {
                return adapter.getPageTitle(index);
            }
        };
        container.setTabMode(1);
        indicator.setContainer(container);
        // The container must be set before the ViewPager is bound, so the strip exists when pages
        // are attached.
        indicator.bindViewPager(viewPager);
    }

    public final void updateStatusBadge() {
        // The badge changes only when status, statusDesc and the card are all present; otherwise
        // it stays as in the layout.
        if (!TextUtils.isEmpty(status) && statusCard != null && !TextUtils.isEmpty(statusDesc)) {
            // Codes 98, 201 and 100 share one color pair, 203 and 202 each have their own, and any
            // other code hides the badge.
            if (status.equals("98") || status.equals("201") || status.equals("100")) {
                applyStatusColors(R.color.task_1aF92133, R.color.task_F92133);
            } else if (status.equals("203")) {
                applyStatusColors(R.color.task_1a2AC9A1, R.color.task_19B58D);
            } else if (status.equals("202")) {
                applyStatusColors(R.color.task_14FF9500, R.color.task_mgr_tip_wait);
            } else {
                statusCard.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the card with the given background and sets statusDesc as its text. The text color is
     * applied to both the status text and the tip icon.
     */
    public final void applyStatusColors(@ColorRes int bgColorRes, @ColorRes int textColorRes) {
        statusCard.setVisibility(View.VISIBLE);
        statusCard.setCardBackgroundColor(ContextCompat.getColor(mActivity, bgColorRes));
        statusText.setTextColor(ContextCompat.getColor(mActivity, textColorRes));
        statusText.setText(statusDesc);
        tipIcon.setTextColor(ContextCompat.getColor(mActivity, textColorRes));
    }


}
