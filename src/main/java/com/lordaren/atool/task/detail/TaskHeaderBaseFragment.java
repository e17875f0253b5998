/*
 * Builds the shared frame for the task detail page: onCreateView inflates one fixed page layout,
 * and onViewCreated looks up the shared views and asks the subclass for header content through
 * createHeaderContent. It then offsets the pinned area and header by the status bar height. A
 * listener on the app bar fades the header content as the bar collapses. The public view fields
 * stay null until onViewCreated has run, so the helpers that touch them must come after it.
 */
package com.lordaren.atool.task.detail;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.norravan.mod.widget.BaseFragment;
import com.norravan.mod.widget.KwTipView;
import com.norravan.mod.widget.KwTitleBar;
import com.norravan.mod.widget.indicator.base.KwIndicator;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.lordaren.atool.task.R;

import app.ui.DensityUtils;

import app.image.ImageLoader;

import imageloader.ImageLoadOptions;

import imageshape.RoundedBorderParams;

/**
 * Subclasses supply the header content and the task-specific logic.
 * Shared views, header image loading and header layout live here.
 */
public abstract class TaskHeaderBaseFragment extends BaseFragment {
    /**
     * Uses the same flat colour for the placeholder and the error image, so a failed header load
     * looks the same as one still in progress.
     */
    public final ImageLoadOptions imageOptions = new ImageLoadOptions.ImageOptionsBuilder()
            .setPlaceholder(new ColorDrawable(0xfffafafa))
            .setDecodeOptions(new RoundedBorderParams(20, 0.5f, 0, 0))
            .setError(new ColorDrawable(0xfffafafa))
            .build();

    /**
     * Fades the header linearly with scroll. For example, a scroll range of 300 and an offset of
     * -150 give progress 0.5 and alpha 0.5, and -300 gives alpha 0. A zero range returns early,
     * which avoids dividing by zero when nothing can scroll.
     */
    public static void updateHeaderAlpha(View header, AppBarLayout appBarLayout, int verticalOffset) {
        int totalScrollRange = appBarLayout.getTotalScrollRange();
        if (totalScrollRange == 0) {
            return;
        }
        float progress = Math.abs(verticalOffset) / (float) totalScrollRange;
        header.setAlpha(1f - progress);
    }

    public View pinView;
    public FrameLayout headerLayer;
    public SimpleDraweeView headerBg;
    public AppBarLayout tabAppBar;
    public TextView bottomButton;
    public View bottomLine;

    public KwTitleBar titleBar;

    public KwIndicator tabIndicator;
    public ViewPager2 tabViewPager;
    public KwTipView tipView;

    /**
     * Called once from onViewCreated with the header layer as the intended parent. The returned
     * view may already be attached by the subclass; if it is not, the base class adds it.
     */
    public abstract View createHeaderContent(Context context, ViewGroup contentLayer);

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        pinView = root.findViewById(R.id.task_detail_header_pin_view);
        headerBg = root.findViewById(R.id.detail_header_bg);
        View headerContent = root.findViewById(R.id.header_content_container);
        tabAppBar = root.findViewById(R.id.task_detail_tab_appbar);
        // The lambda captures the local header content container, so only that view fades and the
        // pinned title area is left as it is.
        tabAppBar.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> updateHeaderAlpha(headerContent, appBarLayout, verticalOffset));

        titleBar = root.findViewById(R.id.title_bar);
        bottomButton = root.findViewById(R.id.bottom_btn_tv);
        bottomLine = root.findViewById(R.id.bottom_line);
        headerLayer = root.findViewById(R.id.task_detail_header_layer);
        View headerLayout = createHeaderContent(root.getContext(), headerLayer);
        // Adding a view that already has a parent throws IllegalStateException, so a view the
        // subclass attached itself is left where it is.
        if (headerLayout.getParent() == null) {
            headerLayer.addView(headerLayout);
        }
        tabIndicator = root.findViewById(R.id.task_detail_tab_ind);
        tabViewPager = root.findViewById(R.id.task_detail_tab_vp);
        tipView = root.findViewById(R.id.tab_detail_tip_view);

        // Runs last, because it needs pinView and headerLayer, which were set above.
        applyStatusBarPadding();
    }

    /**
     * Adds the status bar height to the pinned view's height and to the header layer's top
     * padding. Each call adds on top of the current values, so repeated calls accumulate. It does
     * nothing if either view is still unset.
     */
    public final void applyStatusBarPadding() {
        if (pinView == null || headerLayer == null) {
            return;
        }
        int statusBarHeight = DensityUtils.dpToPx(DensityUtils.getStatusBarHeight(getContext()));
        ViewGroup.LayoutParams pinParams = pinView.getLayoutParams();
        pinParams.height += statusBarHeight;
        pinView.setLayoutParams(pinParams);
        headerLayer.setPadding(
                headerLayer.getPaddingLeft(),
                headerLayer.getPaddingTop() + statusBarHeight,
                headerLayer.getPaddingRight(),
                headerLayer.getPaddingBottom()
        );
    }

    /**
     * Shows or hides the bottom button and its divider together. It needs onViewCreated to have
     * set both fields.
     */
    public void setBottomVisible(boolean isVisible) {
        bottomLine.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        bottomButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without a parent, so the root takes no layout params from the container and the
        // fragment manager attaches it itself.
        View root = View.inflate(inflater.getContext(), R.layout.task_detail_page_layout, null);
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, root);
        return root;
    }

    /**
     * Needs headerBg, so it is only valid after onViewCreated.
     */
    public void loadHeaderImage(String sourceUrl) {
        ImageLoader.getLoader().loadUrl(headerBg, sourceUrl, imageOptions);
    }
}
