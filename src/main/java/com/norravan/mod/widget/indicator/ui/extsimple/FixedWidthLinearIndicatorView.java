/*
 * Draws the tab indicator as a rectangle that follows the pager, then trims it to at most
 * fixedWidthPx wide around its center. Both callbacks choose the horizontal span by
 * options.duration. A value of 2 uses the tab's content bounds, 3 uses the content bounds and also
 * sizes the rectangle vertically around the content, and any other value uses the whole tab.
 * onPageScrolled blends the spans of the current and next tab by the scroll offset, while
 * onPageSelected snaps to one tab. Vertical placement is computed once, guarded by rectAdjusted.
 */
package com.norravan.mod.widget.indicator.ui.extsimple;

import app.tab.TabItem;

import android.content.Context;
import android.graphics.RectF;
import android.view.Gravity;

import androidx.annotation.NonNull;

import app.feed.util.ViewUtil;

import com.norravan.mod.widget.indicator.ui.simple.SimpleLinearIndicatorView;

import app.ui.DensityUtils;

import app.indicator.IndicatorOptions;

public class FixedWidthLinearIndicatorView extends SimpleLinearIndicatorView {
    public static final int DEFAULT_WIDTH_DP = 19;
    /**
     * Holds the same 19 dp as DEFAULT_WIDTH_DP, converted to pixels once when the view is
     * constructed.
     */
    public int fixedWidthPx = DensityUtils.dpToPx(19.0F);

    /**
     * Set after indicatorRect.top and bottom are first computed. While it is true, later callbacks
     * leave top and bottom unchanged.
     */
    public boolean rectAdjusted;

    public FixedWidthLinearIndicatorView(Context context, @NonNull IndicatorOptions options) {
        super(context, options);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // There is nothing to position until tab items exist.
        if (tabItems == null || tabItems.isEmpty()) {
            return;
        }

        TabItem current = ViewUtil.getClampedItem(tabItems, position);
        TabItem next = ViewUtil.getClampedItem(tabItems, position + 1);
        float indicatorLeft;
        float indicatorRight;

        float nextIndicatorLeft;
        float nextIndicatorRight;

        if (options.duration == 2) {
            indicatorLeft = current.contentLeft;
            nextIndicatorLeft = next.contentLeft;

            indicatorRight = current.contentRight;
            nextIndicatorRight = next.contentRight;
        } else if (options.duration == 3) {
            indicatorLeft = current.contentLeft;
            nextIndicatorLeft = next.contentLeft;

            indicatorRight = current.contentRight;
            nextIndicatorRight = next.contentRight;

            // Centers a rectangle of content height in the view, widened above and below by
            // options.normalColor. roundRadius then becomes half the final height. Example: height
            // 48 and content 20 give top 14; with normalColor 4 the rect spans 10 to 38 and
            // roundRadius is 14.
            int indicatorTop = (getHeight() - current.getContentHeight()) / 2;//center vertical
            if (!rectAdjusted) {
                indicatorRect.top = indicatorTop - options.normalColor;
                indicatorRect.bottom = getHeight() - indicatorTop + options.normalColor;
                options.roundRadius = (int) ((indicatorRect.bottom - indicatorRect.top) / 2);
                rectAdjusted = true;
            }
        } else {
            indicatorLeft = current.left;
            nextIndicatorLeft = next.left;

            indicatorRight = current.right;
            nextIndicatorRight = next.right;
        }
        // The left and right edges use different interpolators, so during a swipe they move at
        // different rates and the indicator stretches and then shrinks. Each edge moves by its
        // interpolator's output times the distance to the next tab's matching edge.
        indicatorRect.left = indicatorLeft + (nextIndicatorLeft - indicatorLeft) * options.indicatorInterpolator.getInterpolation(positionOffset);
        indicatorRect.right = indicatorRight + (nextIndicatorRight - indicatorRight) * options.scrollInterpolator.getInterpolation(positionOffset);

        float fixedWidth = fixedWidthPx;
        float currentWidth = indicatorRect.right - indicatorRect.left;

        // A span wider than fixedWidthPx is trimmed equally on both sides, which keeps its center.
        // Example: a span of 100 with fixedWidthPx 57 moves each edge in by 21.5. Narrower spans
        // keep their width.
        if (currentWidth > fixedWidth) {
            indicatorRect.left = indicatorRect.left + (currentWidth - fixedWidth) / 2;
            indicatorRect.right = indicatorRect.right - (currentWidth - fixedWidth) / 2;
        }

        // options.cornerRadius is compared with Gravity.TOP or Gravity.BOTTOM to choose the edge,
        // options.gravity is the offset from that edge, and options.indicatorHeight is the
        // thickness. For any other cornerRadius value, top and bottom stay as they were, yet the
        // flag is still set.
        if (options.duration != 3 && !rectAdjusted) {//adjust 调整Top和Bottom
            if (options.cornerRadius == Gravity.TOP) {
                indicatorRect.top = options.gravity;
                indicatorRect.bottom = options.gravity + options.indicatorHeight;
            } else if (options.cornerRadius == Gravity.BOTTOM) {
                indicatorRect.top = getHeight() - options.indicatorHeight - options.gravity;
                indicatorRect.bottom = getHeight() - options.gravity;
            }
            rectAdjusted = true;
        }
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // Returns early when there are no tabs or no options.
        if (tabItems == null || tabItems.isEmpty() || options == null) {
            return;
        }
        TabItem tabItem = ViewUtil.getClampedItem(tabItems, position);
        float indicatorLeft;
        float indicatorRight;

        if (options.duration == 2) {
            indicatorLeft = tabItem.contentLeft;
            indicatorRight = tabItem.contentRight;
        } else if (options.duration == 3) {
            indicatorLeft = tabItem.contentLeft;
            indicatorRight = tabItem.contentRight;
            int indicatorTop = (getHeight() - tabItem.getContentHeight()) / 2;//center vertical
            if (!rectAdjusted) {
                indicatorRect.top = indicatorTop - options.normalColor;
                indicatorRect.bottom = getHeight() - indicatorTop + options.normalColor;
                options.roundRadius = (int) ((indicatorRect.bottom - indicatorRect.top) / 2);
                rectAdjusted = true;
            }
        } else {

            indicatorLeft = tabItem.left;
            indicatorRight = tabItem.right;
        }

        // Snaps straight to the tab's span with no interpolation. In modes other than 3, the
        // vertical extent is whatever onPageScrolled last set.
        indicatorRect.left = indicatorLeft;
        indicatorRect.right = indicatorRight;

        float fixedWidth = fixedWidthPx;
        float currentWidth = indicatorRect.right - indicatorRect.left;

        // The same centered trim as during scrolling.
        if (currentWidth > fixedWidth) {
            indicatorRect.left = indicatorRect.left + (currentWidth - fixedWidth) / 2;
            indicatorRect.right = indicatorRect.right - (currentWidth - fixedWidth) / 2;
        }

        invalidate();
    }
}
