/*
 * Hosts two contract lists, album contracts and task contracts, as swipeable pages under a title
 * bar with a tab indicator. onViewCreated binds the views, then sets up the title bar and the
 * pager. createPages supplies the titled fragments in order, and the pager adapter wraps them. A
 * custom SimpleContainer styles each tab and the indicator, takes tab titles from that adapter,
 * and is then bound to the pager through the indicator.
 */
package com.lordaren.minemodule.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.feed.util.ViewUtil;
import app.indicator.IndicatorOptions;
import app.indicator.IndicatorView;
import app.indicator.TabItemView;
import app.support.AppHolder;
import app.ui.FontManager;

import com.norravan.mod.widget.BaseFragment;
import com.mironor.album.detail.tab.DetailPagerAdapter;
import com.norravan.mod.widget.KwTitleBar;
import com.norravan.mod.widget.indicator.base.CommonContainer;
import com.norravan.mod.widget.indicator.base.KwIndicator;
import com.norravan.mod.widget.indicator.ui.home.HomeLinearIndicatorView;
import com.norravan.mod.widget.indicator.ui.simple.SimpleContainer;
import com.norravan.mod.widget.vp.ViewPagerCompat;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.lordaren.minemodule.R;

import java.util.LinkedHashMap;

import report.ReportContext;

public class MineContractTabFragment extends BaseFragment {
    public ViewPagerCompat viewPager;
    public KwIndicator indicator;
    public KwTitleBar titleBar;


    /**
     * Views must be bound before initTitleBar and initIndicator run, because both use them without
     * null checks.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 找到指示器的视图
        indicator = (KwIndicator) view.findViewById(R.id.indicator);
        viewPager = (ViewPagerCompat) view.findViewById(R.id.viewPager);
        titleBar = (KwTitleBar) view.findViewById(R.id.bar);
        initTitleBar();
        initIndicator();
    }


    public final void initTitleBar() {
        titleBar.setMainTitle(getString(R.string.mine_contract_list));
        titleBar.setBackIcon(R.drawable.syrinor_base_back_black);
        // The back button closes this fragment through the base class close method.
        titleBar.setBackListener(this::close);
    }

    /**
     * LinkedHashMap keeps insertion order, so the first entry becomes the first tab, and a
     * repeated title would replace the earlier page. The ints are the contractType values: 1 for
     * album contracts and 2 for task contracts.
     */
    public final LinkedHashMap<CharSequence, Fragment> createPages() {
        LinkedHashMap<CharSequence, Fragment> pages = new LinkedHashMap<>();

        pages.put("专辑合同",
                MineContractListFragment.newInstance(1, null));

        pages.put("任务合同",
                MineContractListFragment.newInstance(2, null));

        return pages;
    }

    /**
     * Builds the pager from createPages and keeps pages.size() pages off screen, here 2. Both list
     * fragments therefore keep their views and loaded data while the user switches tabs.
     */
    public void initIndicator() {
        // 创建页面列表
        final LinkedHashMap<CharSequence, Fragment> pages = createPages();

        // 创建适配器
        DetailPagerAdapter adapter = new DetailPagerAdapter(getChildFragmentManager(), pages);

        // 设置适配器
        viewPager.setAdapter(adapter);
        // 设置预加载界面
        viewPager.setOffscreenPageLimit(pages.size());

        // 创建自定义指示器容器
        CommonContainer container = new SimpleContainer(AppHolder.getAppContext()) {
            @Override
            public TabItemView createTitleView(Context context, int position) {
                // Starts from the default tab view and changes gravity, text size and font only
                // when it is a TextView; selected and normal colours are set on every tab.
                TabItemView itemView = super.createTitleView(context, position);
                if (itemView instanceof TextView) {
                    TextView textView = (TextView) itemView;
                    textView.setGravity(49);
                    textView.setTextSize(15);
                }
                itemView.setSelectedColorRid(R.color.skin_high_blue_color);
                itemView.setNormalColorRid(R.color.SyriNorBase_cl_black_alpha_60);
                if (itemView instanceof TextView) {
                    TextView view = (TextView) itemView;
                    view.setTypeface(FontManager.getInstance().getTypeface());
                }
                return itemView;
            }

            @Override
            public IndicatorOptions.Builder createIndicatorOptions() {
                // Adjusts the default indicator options, which createIndicatorView then builds
                // from.
                IndicatorOptions.Builder builder = super.createIndicatorOptions();
                builder.setIndicatorWidth(ViewUtil.dpToPx(0.0));
                builder.setSelectedColor(R.color.skin_high_blue_color);
                builder.setCornerRadius(2);
                builder.setNormalColor(ViewUtil.dpToPx(3.0));
                builder.setIndicatorHeight(ViewUtil.dpToPx(3.5));
                builder.setGravity(80);
                builder.setDuration(ViewUtil.dpToPx(4.0));
                return builder;
            }

            @Override
            public IndicatorView createIndicatorView(Context context) {
                // Each call builds a fresh options object through createIndicatorOptions.
                HomeLinearIndicatorView indicatorView = new HomeLinearIndicatorView(context, createIndicatorOptions().build());
                return indicatorView;
            }

            @Override
            public CharSequence getTitle(int position) {
                // Titles come from the pager adapter, which was built from the same page map.
                return adapter.getPageTitle(position);
            }
        };
        // 设置容器布局模式 填充或固定
        container.setTabMode((1));
        indicator.setContainer(container);
        // 与 ViewPager 进行关联
        indicator.bindViewPager(viewPager);
    }

    public static MineContractTabFragment newInstance(ReportContext host) {
        return new MineContractTabFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so layout params on the XML root are not applied.
        View rootView = inflater.inflate(R.layout.mine_contract_tab_fragment, null);
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, rootView);
        return rootView;
    }
}
