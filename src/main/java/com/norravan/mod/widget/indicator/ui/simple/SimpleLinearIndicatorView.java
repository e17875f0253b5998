/*
 * Draws a rounded bar along the bottom edge, under the selected title's text. CommonContainer
 * hands in the title bounds through setTabs before each page event. onPageScrolled places the
 * bar's left and right between the current and the next title's text edges, and onPageSelected
 * snaps it into place by scrolling with an offset of 0. The colour comes from
 * options.selectedColor, read as a colour resource id or, failing that, as a raw colour.
 */
package com.norravan.mod.widget.indicator.ui.simple;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import app.indicator.IndicatorOptions;
import app.indicator.IndicatorView;
import app.tab.TabItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Line under the selected title's text (indicatorHeight high, in the selected colour), following
 * the pager while it scrolls.
 */
public class SimpleLinearIndicatorView extends View implements IndicatorView {
    public final IndicatorOptions options;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF indicatorRect = new RectF();
    public List<TabItem> tabItems = new ArrayList<>();

    public SimpleLinearIndicatorView(Context context, IndicatorOptions options) {
        super(context);
        this.options = options;
        try {
            // If selectedColor is not a resource id, getColor throws NotFoundException and the
            // value itself is used as an ARGB colour.
            paint.setColor(context.getResources().getColor(options.selectedColor));
        } catch (Resources.NotFoundException e) {
            paint.setColor(options.selectedColor);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (tabItems.isEmpty()) {
            return;
        }
        // Both indexes are clamped into the list, so on the last tab next equals current and the
        // bar stays put.
        TabItem current = tabItems.get(Math.min(Math.max(position, 0), tabItems.size() - 1));
        TabItem next = tabItems.get(Math.min(Math.max(position + 1, 0), tabItems.size() - 1));
        // Linear interpolation: with current left 100, next left 300 and offset 0.25, the bar's
        // left is 150.
        indicatorRect.left = current.contentLeft + (next.contentLeft - current.contentLeft) * positionOffset;
        indicatorRect.right = current.contentRight + (next.contentRight - current.contentRight) * positionOffset;
        indicatorRect.bottom = getHeight();
        // The bar is indicatorHeight pixels tall, measured up from the bottom edge.
        indicatorRect.top = getHeight() - options.indicatorHeight;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        onPageScrolled(position, 0f, 0);
    }

    @Override
    public int getIndicatorColor() {
        return paint.getColor();
    }

    @Override
    public void setTabs(List<TabItem> items) {
        tabItems = items;
    }

    @Override
    public void clearTabs() {
        tabItems = new ArrayList<>();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(indicatorRect, options.roundRadius, options.roundRadius, paint);
    }
}
