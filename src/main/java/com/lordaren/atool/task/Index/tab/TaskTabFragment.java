/*
 * Hosts one task tab page: a collapsing header above a ViewPager2 of content pages, with a tab
 * indicator. onCreate builds and registers a TabPresenterImpl for the category's type, and
 * onDestroy unregisters it. onViewCreated looks up views, requests tabs and styles the header from
 * the presenter's status. onCategoriesLoaded builds the adapter and indicator, or shows a
 * no-connection tip whose button requests tabs again. App-bar scrolling fades the header image and
 * records whether the bar is fully expanded.
 */
package com.lordaren.atool.task.Index.tab;

import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import style.HeaderStyle;
import app.support.AppHolder;
import tabmodel.TaskTab;
import app.task.PlaybackController;
import app.ui.AppBootstrap;
import app.ui.DensityUtils;
import viewpager.bridge.ViewPager2Host;

import com.google.android.material.appbar.AppBarLayout;
import com.norravan.mod.widget.KwTipView;
import com.norravan.mod.widget.indicator.base.CommonContainer;
import com.norravan.mod.widget.indicator.base.KwIndicator;
import com.norravan.mod.widget.indicator.ui.anchor.AnchorCommonContainer;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.ReportAndroidXFragment;
import com.lordaren.atool.task.R;

import java.util.List;

public class TaskTabFragment extends ReportAndroidXFragment implements TaskTabContract.TabView {

    /**
     * Set by newInstance. If it is still null, onCreate substitutes a type 1 tab.
     */
    public TaskTab category;
    public ViewPager2 pager;
    public KwTipView tipView;
    public int headerHeight;
    public ImageView headerBg;
    public View headerBgBottom;
    public AppBarLayout appBar;
    public View headerPin;
    public KwIndicator indicator;
    public TaskTabContract.TabPresenter presenter;
    public boolean appBarExpanded = true;

    /**
     * offset runs from 0 when expanded to -totalScrollRange when collapsed. With a range of 300,
     * an offset of -150 sets alpha 0.5. A zero range returns early, which avoids dividing by zero.
     */
    private void onOffsetChanged(AppBarLayout layout, int offset) {
        int totalScrollRange = layout.getTotalScrollRange();
        if (totalScrollRange == 0) return;
        float ratio = Math.abs(offset) / (float) totalScrollRange;
        headerBg.setAlpha(1 - ratio);
        appBarExpanded = offset == 0;
    }

    public static TaskTabFragment newInstance(TaskTab category) {
        TaskTabFragment fragment = new TaskTabFragment();
        fragment.category = category;
        return fragment;
    }

    /**
     * headerHeight is 51% of the screen width, truncated, plus the status bar height from dpToPx;
     * a 1080 px screen gives 550 plus the status bar. headerPin's height is increased rather than
     * set, so a second call would add the status bar again; onViewCreated calls this once.
     */
    public final void updateHeaderHeight() {
        if (headerBg != null) {
            headerHeight = (int) (AppBootstrap.screenWidth * .51f) + DensityUtils.dpToPx(DensityUtils.getStatusBarHeight(getContext()));
            ViewGroup.LayoutParams params = headerBg.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight);
            }
            params.height = headerHeight;
            headerBg.setLayoutParams(params);
        }

        if (null == headerPin) {
            return;
        }

        int statusBarHeight = DensityUtils.dpToPx(DensityUtils.getStatusBarHeight(getContext()));
        ViewGroup.LayoutParams layoutParams = headerPin.getLayoutParams();
        layoutParams.height = layoutParams.height + statusBarHeight;
        headerPin.setLayoutParams(layoutParams);
    }

    /**
     * The image is scaled to screen width from the top-left corner, then shifted so its bottom
     * meets headerHeight. A 540×400 drawable on a 1080 px screen scales by 2 to 800 px tall; with
     * headerHeight 600 it shifts up 200 px. headerHeight must be computed first.
     */
    public final void setHeaderBackground(ImageView imageView, int resId) {
        Drawable drawable = ContextCompat.getDrawable(AppHolder.getAppContext(), resId);
        if (drawable == null) return;
        Matrix matrix = new Matrix();
        float scale = 1.f * AppBootstrap.screenWidth / drawable.getIntrinsicWidth();
        matrix.postScale(scale, scale, 0, 0);
        matrix.postTranslate(0, headerHeight - drawable.getIntrinsicHeight() * scale);
        imageView.setImageMatrix(matrix);
        imageView.setImageDrawable(drawable);
    }

    /**
     * Runs once from onViewCreated and again whenever the presenter reports a header change
     * through onHeaderOffset.
     */
    public final void applyHeaderStyle(int type, int scene) {
        setHeaderBackground(headerBg, HeaderStyle.getHeaderImage(type, scene));
        headerBgBottom.setBackgroundResource(HeaderStyle.getBottomBackground(type));
    }

    /**
     * The retry button reruns selectTab for this category, and the pager stays hidden until tabs
     * arrive.
     */
    public final void showNoConnectTip() {
        tipView.showTip(KwTipView.TipType.NO_CONNECT, 0,
                R.string.search_result_search_noconnect_tip, R.string.base_try);
        tipView.setJumpButtonClick(v -> onTipJumpClick(v));
        tipView.setTopTextTipColor(R.color.black40);
        pager.setVisibility(View.GONE);
    }

    /**
     * Ignored when the fragment has no host or its views are not yet bound. A null list means
     * failure. The offscreen limit equals the tab count, so every page stays created, and the
     * indicator is hidden when there is only one tab.
     */
    @Override
    public void onCategoriesLoaded(List<TaskTab> categories) {
        if (getHost() == null || pager == null) return;
        if (categories == null) {
            showNoConnectTip();
            return;
        }
        pager.setVisibility(View.VISIBLE);
        tipView.setVisibility(View.INVISIBLE);
        pager.setAdapter(new TaskTabAdapter(this, categories, category));
        pager.setOffscreenPageLimit(categories.size());
        indicator.setVisibility(categories.size() > 1 ? View.VISIBLE : View.GONE);
        CommonContainer container = new AnchorCommonContainer(AppHolder.getAppContext()) {
            @Override
            public int getSize() {
                return categories.size();
            }

            @Override
            public CharSequence getTitle(int position) {
                return categories.get(position).getTitle();
            }
        };
        container.setTabMode(2);
        container.setAdjustMode(false);
        indicator.setContainer(container);
        indicator.bind(new ViewPager2Host(pager));
    }

    /**
     * Type 1 maps to "audition", type 0 to "material", and anything else to an empty key.
     * onViewCreated uses the result for element reporting.
     */
    public final String getCategoryKey() {
        if (category.getType() == 1) {
            return "audition";
        } else if (category.getType() == 0) {
            return "material";
        }
        return "";
    }

    /**
     * ViewPager2's first child is its internal RecyclerView, and turning off its overscroll
     * removes the edge glow.
     */
    public final void setupPager(ViewPager2 viewPager) {
        if (viewPager == null) return;
        if (viewPager.getChildCount() > 0) {
            View childView = viewPager.getChildAt(0);
            if (childView instanceof RecyclerView) {
                ((RecyclerView) childView).setOverScrollMode(View.OVER_SCROLL_NEVER);
            }
        }
    }

    /**
     * The click-collector calls bracket the handler, so the click is reported around the retry.
     */
    private void onTipJumpClick(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);

        presenter.selectTab(category.getType());

        EventCollector.getInstance().onViewClicked(v);
    }

    /**
     * Only the header click view opens a page, and it passes the category type to the presenter.
     */
    public final void onClick(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);

        if (v.getId() == R.id.task_header_simple_click_view) {
            if (presenter != null) {
                presenter.openTabPage(category.getType());
            }
        }

        EventCollector.getInstance().onViewClicked(v);
    }

    /**
     * The fallback category must exist before the presenter is built, because the presenter takes
     * its type.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (category == null) {
            category = new TaskTab(1, "任务书城");
        }
        presenter = new TabPresenterImpl(this, category.getType());
        presenter.register();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.unregister();
        }
    }

    /**
     * Views are bound before selectTab because DefaultTabLoader answers synchronously and
     * onCategoriesLoaded needs pager, tipView and indicator. updateHeaderHeight precedes
     * applyHeaderStyle because the background matrix uses headerHeight.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PlaybackController.getInstance().setElementValue(view, getCategoryKey());
        PlaybackController.getInstance().reportElementEvent(view, getCategoryKey());

        tipView = view.findViewById(R.id.tab_tip_view);
        appBar = view.findViewById(R.id.task_tab_appbar);
        headerPin = view.findViewById(R.id.task_header_pin_view);
        pager = view.findViewById(R.id.task_tab_vp);
        setupPager(pager);
        headerBg = view.findViewById(R.id.task_header_bg_view);
        headerBgBottom = view.findViewById(R.id.task_header_bg_view_bottom_layer);
        indicator = view.findViewById(R.id.task_tab_ind);
        appBar.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (layout, offset) -> onOffsetChanged(layout, offset));

        View simpleClickView = view.findViewById(R.id.task_header_simple_click_view);
        simpleClickView.setOnClickListener(v -> onClick(v));
        PlaybackController.getInstance().reportElementEvent(simpleClickView, "gradeattestation");

        presenter.selectTab(category.getType());

        updateHeaderHeight();
        applyHeaderStyle(category.getType(), presenter.getCategoryId());
    }

    /**
     * Despite the parameter names, the first value is the page type and the second is the header
     * scene.
     */
    @Override
    public void onHeaderOffset(int category, int type) {
        applyHeaderStyle(category, type);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(inflater.getContext(), R.layout.task_tab_page_layout, null);
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    public boolean isAppBarExpanded() {
        return appBarExpanded;
    }
}
