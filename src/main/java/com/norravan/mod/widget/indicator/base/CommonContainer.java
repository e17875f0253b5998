/*
 * Builds and drives a tab strip. updateTabs rebuilds the title views from getSize and
 * createTitleView, which subclasses override (here they return 0 and null, giving no tabs); it
 * places them in a horizontal row and overlays one indicator view, created only once. setViewPager
 * registers this container as the pager's page listener, so scroll and selection events reach the
 * titles' selected state and the indicator, and the indicator is handed the titles' current bounds
 * before each event. Tapping a title goes through setCurrentTab.
 */
package com.norravan.mod.widget.indicator.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.callback3.TransferListener;
import app.indicator.IndicatorHost;
import app.indicator.IndicatorOptions;
import app.indicator.IndicatorView;
import app.indicator.PageChangeListener;
import app.indicator.TabItemView;
import app.tab.TabItem;
import redpoint.RedPointStateChangedListener;
import viewpager.bridge.PagerHost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tab strip of a KwIndicator: one title view per page (from createTitleView), an optional indicator
 * view drawn over them (from createIndicatorView), kept in step with the bound pager. Tapping a
 * title selects its page and tells the tab listener (onStart with the index).
 */
public class CommonContainer extends FrameLayout implements IndicatorHost, PageChangeListener {
    /**
     * Holds the title views side by side; added as the first child, so the indicator added later
     * draws above it.
     */
    public final LinearLayout titleLayout;
    /**
     * Title views in the order they were added; updateTabs and reset keep this list in step with
     * titleLayout's children.
     */
    public final List<TabItemView> titleViews = new ArrayList<>();
    public IndicatorView indicatorView;
    public PagerHost pager;
    public TransferListener tabSelectedListener;
    public int tabMode;
    /** true: the titles share the width equally; false: each title takes its own width. */
    public boolean adjustMode = true;
    /**
     * Index of the selected page: read from the pager when one is bound, then updated by
     * onPageSelected.
     */
    public int currentTab;

    public CommonContainer(Context context) {
        super(context);
        titleLayout = new LinearLayout(context);
        addView(titleLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setTabMode(int tabMode) {
        this.tabMode = tabMode;
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    public int getSize() {
        return 0;
    }

    public CharSequence getTitle(int index) {
        return "";
    }

    public TabItemView createTitleView(Context context, int index) {
        return null;
    }

    public IndicatorView createIndicatorView(Context context) {
        return null;
    }

    public IndicatorOptions.Builder createIndicatorOptions() {
        return new IndicatorOptions.Builder();
    }

    public Map<CharSequence, RedPointStateChangedListener> getRedPointStateChangedListenerList() {
        return new HashMap<>();
    }

    @Override
    public void setViewPager(PagerHost viewPager) {
        this.pager = viewPager;
        // The pager is stored before updateTabs runs, because getSize implementations may count
        // the pager's pages.
        viewPager.addPageChangeListener(this);
        currentTab = viewPager.getCurrentItem();
        updateTabs();
    }

    @Override
    public void setOnTabSelectedListener(TransferListener tabSelectedListener) {
        this.tabSelectedListener = tabSelectedListener;
    }

    @Override
    public void updateTabs() {
        // Old titles are cleared first, so repeated calls don't add duplicates.
        reset();
        Context context = getContext();
        for (int i = 0; i < getSize(); i++) {
            TabItemView titleView = createTitleView(context, i);
            // Skips titles that are null (instanceof fails on null) or not Views, since only Views
            // can be laid out and clicked.
            if (!(titleView instanceof View)) {
                continue;
            }
            final int index = i;
            View view = (View) titleView;
            view.setOnClickListener(v -> {
                setCurrentTab(index);
                if (tabSelectedListener != null) {
                    tabSelectedListener.onStart(index);
                }
            });
            // In adjust mode, width 0 with weight 1 splits the row equally; otherwise each title
            // wraps its content.
            titleLayout.addView(view, adjustMode
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            titleViews.add(titleView);
        }
        // The indicator is created once; later rebuilds keep it and reset only clears its tab
        // list.
        if (indicatorView == null) {
            indicatorView = createIndicatorView(context);
            if (indicatorView instanceof View) {
                addView((View) indicatorView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        selectTitle(currentTab);
        // Posted so it runs after layout, when the titles' left, right and text bounds are known;
        // on a fresh view those are still 0 before layout.
        post(() -> onPageSelected(currentTab));
    }

    /** The indicator view, given the titles' current bounds; null while there is no title. */
    private IndicatorView indicator() {
        // Returns null when there is no indicator or no title, so the page callbacks skip the
        // indicator. Otherwise it pushes fresh bounds each time, because layout may have moved the
        // titles.
        if (indicatorView == null || titleViews.isEmpty()) {
            return null;
        }
        indicatorView.setTabs(tabItems());
        return indicatorView;
    }

    /** Bounds of every title, for the indicator view. */
    public List<TabItem> tabItems() {
        List<TabItem> items = new ArrayList<>();
        for (TabItemView titleView : titleViews) {
            View view = (View) titleView;
            TabItem item = new TabItem();
            item.left = view.getLeft();
            item.top = view.getTop();
            item.right = view.getRight();
            item.bottom = view.getBottom();
            item.contentLeft = titleView.getContentLeft();
            item.contentTop = titleView.getContentTop();
            item.contentRight = titleView.getContentRight();
            item.contentBottom = titleView.getContentBottom();
            items.add(item);
        }
        return items;
    }

    private void selectTitle(int position) {
        for (int i = 0; i < titleViews.size(); i++) {
            if (i == position) {
                // Only the matching index is selected; a position outside 0..size-1 leaves every
                // title deselected.
                titleViews.get(i).selectTab(i, titleViews.size());
            } else {
                titleViews.get(i).setTabRange(i, titleViews.size());
            }
        }
    }

    @Override
    public void reset() {
        titleViews.clear();
        titleLayout.removeAllViews();
        if (indicatorView != null) {
            indicatorView.clearTabs();
        }
    }

    @Override
    public void setCurrentTab(int currentTab) {
        if (pager != null) {
            // With a pager bound, the selection goes through the pager and the titles change when
            // onPageSelected is called; with no pager, the selection is applied at once.
            pager.setCurrentItem(currentTab, true);
        } else {
            onPageSelected(currentTab);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (indicator() != null) {
            indicatorView.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (indicator() != null) {
            indicatorView.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentTab = position;
        selectTitle(position);
        if (indicator() != null) {
            indicatorView.onPageSelected(position);
        }
    }
}
