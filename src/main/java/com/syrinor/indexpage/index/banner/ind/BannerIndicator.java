/*
 * Draws a row of banner page indicators as round-capped lines: the current page is a stretched
 * pill and every other page is a dot. An IndicatorAdapter supplies the page count, per-page colors
 * and sizes. setAdapter copies the sizes into the view, then installs a PageScrollListener whose
 * progress sets selectedIndex, targetIndex, positionOffset and a blended color before each redraw.
 * onMeasure and onDraw use the same radius, gap and selectedWidth arithmetic, so the pills fit the
 * measured width exactly.
 */
package com.syrinor.indexpage.index.banner.ind;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import app.ui.ColorUtils;

/**
 * description: Banner 指示器
 */
public class BannerIndicator extends View {
    public Paint paint;
    public ArgbEvaluator evaluator;
    /**
     * Default sizes as given to Paint and setMeasuredDimension. setAdapter replaces them from
     * IndicatorConfig: radius from smallSize, gap from mediumSize and selectedWidth from
     * largeSize.
     */
    public int radius = 5;
    public int gap = 15;
    public int selectedWidth = 28;
    @ColorInt
    public int color = Color.TRANSPARENT;
    /**
     * These hold the page being left, the page being approached and how far the move between them
     * has gone; equal indices mean no scroll is in progress.
     */
    public int selectedIndex = 0;
    public int targetIndex = 0;
    public float positionOffset = 0f;

    public IndicatorAdapter adapter;

    /**
     * Forwards to the adapter, so setAdapter must have been called first.
     */
    public void setCurrentItem(int position) {
        adapter.setCurrentItem(position);
    }

    public IndicatorAdapter getAdapter() {
        return adapter;
    }

    public static class IndicatorConfig {
        public int smallSize = 50;
        public int mediumSize = 150;
        public int largeSize = 280;

        public static int getSmallSize(IndicatorConfig config) {
            return config.smallSize;
        }

        public static int getMediumSize(IndicatorConfig config) {
            return config.mediumSize;
        }

        public static int getLargeSize(IndicatorConfig config) {
            return config.largeSize;
        }

        public IndicatorConfig setSmallSize(int smallSize) {
            this.smallSize = smallSize;
            return this;
        }

        public IndicatorConfig setMediumSize(int mediumSize) {
            this.mediumSize = mediumSize;
            return this;
        }

        public IndicatorConfig setLargeSize(int largeSize) {
            this.largeSize = largeSize;
            return this;
        }
    }

    /**
     * Blends the two pages' adapter colors by fraction with ArgbEvaluator. An exception from the
     * color lookup or the unboxing returns -1 instead.
     */
    public final int evaluateColor(int from, int to, float fraction, IndicatorAdapter adapter) {
        try {
            return (Integer) evaluator.evaluate(fraction, adapter.getColor(from), adapter.getColor(to));
        } catch (Exception e) {
            return -1;
        }
    }


    /**
     * Subclasses connect the indicator to a pager: setPageScrollListener stores the listener and
     * hands it to onListenerBound, where the subclass can feed page scroll progress into it.
     */
    public abstract static class IndicatorAdapter {

        public PageScrollListener listener;

        public final void setPageScrollListener(PageScrollListener listener) {
            this.listener = listener;
            onListenerBound(listener);
        }

        public abstract void onListenerBound(PageScrollListener listener);

        public abstract void setCurrentItem(int position);

        public abstract int getColor(int index);

        public abstract int getCount();

        public abstract IndicatorConfig getConfig();
    }

    public BannerIndicator(Context context) {
        this(context, null);
    }

    public BannerIndicator(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public void setAdapter(IndicatorAdapter adapter) {
        // A null adapter is ignored, and any adapter set earlier stays in place.
        if (adapter == null) return;
        this.adapter = adapter;
        IndicatorConfig config = adapter.getConfig();
        // Without a config the default sizes and color stay, but the scroll listener below is
        // still installed.
        if (config != null) {
            this.selectedWidth = IndicatorConfig.getLargeSize(config);
            this.gap = IndicatorConfig.getMediumSize(config);
            this.radius = IndicatorConfig.getSmallSize(config);
            // initPaint fixed the stroke width from the default radius, so it is refreshed here.
            // requestLayout follows because the measured size depends on the new values.
            paint.setStrokeWidth(radius * 2);
            this.color = adapter.getColor(0);
            requestLayout();
        }

        adapter.setPageScrollListener(new PageScrollListener() {
            @Override
            public void onPageScrolled(int selectedIndex, int targetIndex, float positionOffset) {
                BannerIndicator.this.selectedIndex = selectedIndex;
                BannerIndicator.this.targetIndex = targetIndex;
                BannerIndicator.this.positionOffset = positionOffset;
                BannerIndicator.this.color = evaluateColor(selectedIndex,targetIndex,positionOffset,adapter);
                invalidate();
            }
        });
    }

    public final void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        // A stroke width of 2*radius with round caps draws a zero-length line as a dot of diameter
        // 2*radius. It also lengthens every line by radius at each end.
        paint.setStrokeWidth(radius * 2);
        paint.setStrokeCap(Paint.Cap.ROUND);
        evaluator = new ArgbEvaluator();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Each indicator is a line from left to right at y = radius, and right - left is its
        // length beyond a plain dot. With the defaults and page 0 selected, the line runs from 5
        // to 23 and covers 0..28. The next left is 23+15+10 = 48, so that dot covers 43..53,
        // leaving a 15 gap.
        int count = adapter == null ? 0 : adapter.getCount();
        float left = radius;
        float top = radius;
        for (int i = 0; i < count; i++) {
            float right = left;
            if (selectedIndex == targetIndex) {
                //滑动已暂停
                if (selectedIndex == i) {
                    paint.setColor(color);
                    right = left + selectedWidth - radius * 2;
                } else {
                    paint.setColor(ColorUtils.withAlpha(color, 0.4f));
                }
            } else {
                //滑动中
                if (selectedIndex == i) {
                    // During a swipe the leaving pill shrinks and the arriving one grows by the
                    // same amount, so the row's total width stays constant. With positionOffset
                    // 0.25 and the defaults, the selected pill keeps 13.5 of its 18 extra length
                    // and an alpha factor of 0.85, while the target gets 4.5 and 0.55.
                    paint.setColor(ColorUtils.withAlpha(color, 0.4f + 0.6f * (1 - positionOffset)));
                    right = left + (selectedWidth - radius * 2) * (1 - positionOffset);
                } else if (targetIndex == i) {
                    paint.setColor(ColorUtils.withAlpha(color, 0.4f + 0.6f * positionOffset));
                    right = left + (selectedWidth - radius * 2) * positionOffset;
                } else {
                    paint.setColor(ColorUtils.withAlpha(color, 0.4f));
                }
            }
            canvas.drawLine(left, top, right, top, paint);
            // Stepping gap plus one dot diameter past the previous right end leaves exactly gap
            // between the rounded caps.
            left = right + gap + radius * 2;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is one selected pill plus gap + 2*radius for each further page. With the defaults
        // and 3 pages this is 28 + 25*2 = 78, which matches the last dot's right edge in onDraw.
        // Height is one stroke width, and the incoming measure specs are not consulted.
        int gapCount = adapter == null ? 0 : adapter.getCount() - 1;
        int width = selectedWidth + (gap + radius * 2) * gapCount;
        setMeasuredDimension(width, radius * 2);
    }

    public interface PageScrollListener {
        void onPageScrolled(int selectedIndex, int targetIndex, float positionOffset);
    }
}
