/*
 * Supplies the tab strip of the index page indicator. For each position, createTitleView reads the
 * title from the page adapter. A title starting with "http" becomes an image tab; any other title
 * becomes a scaling text tab. Each new tab is recorded in titleViews, which reset clears, and
 * createIndicatorView builds a HomeLinearIndicatorView from freshly built options.
 */
package com.syrinor.indexpage.index.ind;

import android.content.Context;
import android.view.Gravity;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;

import app.feed.util.ViewUtil;

import com.norravan.mod.widget.indicator.ui.home.HomeLinearIndicatorView;
import com.norravan.mod.widget.indicator.ui.simple.SimpleContainer;
import com.syrinor.indexpage.R;
import com.syrinor.indexpage.index.IndexPageAdapter;

import java.util.ArrayList;
import java.util.List;

import app.indicator.IndicatorOptions;
import app.indicator.IndicatorView;
import app.indicator.TabItemView;

public class IndexNavIndicatorSimpleContainer extends SimpleContainer {

    /**
     * Null when built through the context-only constructor. Titles then come from the base class,
     * and no tab gets the wider last-position right padding.
     */
    public IndexPageAdapter pageAdapter;

    public List<TabItemView> titleViews = new ArrayList<>();

    public IndexNavIndicatorSimpleContainer(@NonNull Context context, IndexPageAdapter adapter) {
        super(context);
        this.pageAdapter = adapter;
    }

    public IndexNavIndicatorSimpleContainer(@NonNull Context context) {
        super(context);
    }

    @Override
    public void reset() {
        super.reset();
        titleViews.clear();
    }

    /**
     * Only stores the size, without calling super. It takes effect when createTitleView passes it
     * to each new text tab, so it must be set before the titles are created.
     */
    @Override
    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    @Override
    public TabItemView createTitleView(Context context, int position) {
        // Any title starting with "http", including "https", is treated as an image URL.
        String title = getTitle(position).toString();
        TabItemView titleItemView;
        if (title.startsWith("http")) {
            IndexTabImageTitleView tabImageTitleView = new IndexTabImageTitleView(context);
            // Outer edges get 15dp and inner gaps 10dp. With three pages, position 0 pads 15/10,
            // position 1 pads 10/10 and position 2 pads 10/15; a single page gets 15/15.
            int left = position == 0 ? 15 : 10;
            int right = 10;
            if (pageAdapter != null && pageAdapter.getCount() - 1 == position) {
                right = 15;
            }
            tabImageTitleView.setPadding(ViewUtil.dpToPx(left), 0, ViewUtil.dpToPx(right), 0);
            tabImageTitleView.loadImage(title);
            titleItemView = tabImageTitleView;
        } else {
            IndexTabTitleView tabTitleView = new IndexTabTitleView(context);
            tabTitleView.setNormalColorRid(R.color.black60);
            tabTitleView.setSelectedColorRid(R.color.black80);
            tabTitleView.setMaxScale(1.15f);
            tabTitleView.setTextSize(textSize);
            tabTitleView.setText(title);
            int left = position == 0 ? 15 : 10;
            int right = 10;
            if (pageAdapter != null && pageAdapter.getCount() - 1 == position) {
                right = 15;
            }
            tabTitleView.setPadding(ViewUtil.dpToPx(left), 0, ViewUtil.dpToPx(right), 0);
            titleItemView = tabTitleView;
        }
        titleViews.add(titleItemView);
        return titleItemView;
    }

    @Override
    public CharSequence getTitle(int position) {
        // A missing or empty adapter falls back to the base container's titles.
        if (pageAdapter != null && pageAdapter.getCount() > 0) {
            return pageAdapter.getPageTitle(position);
        } else {
            return super.getTitle(position);
        }
    }

    @Override
    public IndicatorOptions.Builder createIndicatorOptions() {
        return new IndicatorOptions.Builder()
                .setSmoothScroll(false)
                .setIndicatorHeight(ViewUtil.dpToPx(3.5))
                .setNormalColor(0xfff64c37)
                .setGravity(Gravity.BOTTOM)
                .setCornerRadius(2)
                .setIndicatorInterpolator(new AccelerateDecelerateInterpolator())
                .setIndicatorWidth(ViewUtil.dpToPx(4.0))
                .setIndicatorMargin(ViewUtil.dpToPx(2.0))
                .setDuration(ViewUtil.dpToPx(5.5))
                .setScrollInterpolator(new DecelerateInterpolator());
    }

    @Override
    public IndicatorView createIndicatorView(Context context) {
        return new HomeLinearIndicatorView(context, createIndicatorOptions().build());
    }
}
