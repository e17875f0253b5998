package com.syrinor.indexpage.index.content.provider.picscroll;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * helper to make LayouManager more orientation agnostic.
 */
public abstract class ScrollOrientationHelper {

    /**
     * horizontal layout
     */
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    /**
     * vertical layout
     */
    public static final int VERTICAL = RecyclerView.VERTICAL;

    /**
     * Marker for "no total space saved yet". It is the only value getTotalSpaceChange treats as
     * unsaved.
     */
    public static final int INVALID_SIZE = Integer.MIN_VALUE;
    public final RecyclerView.LayoutManager layoutManager;
    /**
     * Scratch rectangle shared by getTransformedStart and getTransformedEnd. Each call overwrites
     * it, so read the result before making the next call.
     */
    public final Rect tmpRect = new Rect();
    /**
     * Starts as unsaved, so getTotalSpaceChange returns 0 until saveTotalSpace has run.
     */
    public int savedTotalSpace = INVALID_SIZE;

    public ScrollOrientationHelper(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /**
     * Returns the start of the view including its decoration and margin.
     *
     * @param view view to be represented.
     * @return start of the view
     */
    public abstract int getDecoratedStart(View view);

    /**
     * Returns the screen position of the {@param view} using
     * {@link androidx.recyclerview.widget.RecyclerView.LayoutManager#getTransformedBoundingBox(View, boolean, Rect)}
     *
     * @param view the child view.
     * @return Returns the screen position of the start of the view.
     */
    public abstract int getTransformedStart(View view);

    /**
     * The end of the view, including decoration and margins.
     *
     * @param view view to be represented
     * @return end of the view
     */
    public abstract int getDecoratedEnd(View view);

    /**
     * The end of the layout area, after the end padding.
     *
     * @return end of the layout area after padding.
     */
    public abstract int getEndAfterPadding();

    /**
     * The padding at the end of the layout area.
     *
     * @return end padding
     */
    public abstract int getEndPadding();

    /**
     * The start of the layout area, after the start padding.
     *
     * @return start of the layout area based on padding.
     */
    public abstract int getStartAfterPadding();

    /**
     * The size of the view, including the decoration and margins for the main layout axis.
     *
     * @param view view to be represented
     * @return size of the view
     */
    public abstract int getDecoratedMeasurement(View view);

    /**
     * The size of the view, including the decoration and margins for the non-main layout axis.
     *
     * @param view view to be represented
     * @return size of the view
     */
    public abstract int getDecoratedMeasurementInOther(View view);

    /**
     * Returns the total space to layout. This number is the difference between
     * {@link #getStartAfterPadding()} and {@link #getEndAfterPadding()}.
     *
     * @return Total space to layout children
     */
    public abstract int getTotalSpace();

    /**
     * Returns the total space to layout for the non-main orientation.
     *
     * @return Total non-main axis size
     */
    public abstract int getTotalSpaceInOther();

    /**
     * Returns the measure spec mode of the main axis.
     *
     * @return width or height mode of the LayoutManager
     */
    public abstract int getMode();

    /**
     * Returns the measure spec mode of the other axis.
     *
     * @return width or height mode of the LayoutManager
     */
    public abstract int getModeInOther();

    /**
     * Similar to {@link androidx.recyclerview.widget.RecyclerView.LayoutManager#getTransformedBoundingBox(View,
     * boolean, android.graphics.Rect)}.
     *
     * @param child A child view to query
     * @return The end edge of the bounding box of the View obtained by
     * {@link androidx.recyclerview.widget.RecyclerView.LayoutManager#getTransformedBoundingBox(View,
     * boolean, android.graphics.Rect)}.
     */
    public abstract int getTransformedEnd(View child);

    /**
     * Saves the current total space so that its change can be computed later.
     */
    public void saveTotalSpace() {
        // Example: width 1080 with left and right padding of 20 each stores 1040.
        savedTotalSpace = getTotalSpace();
    }

    /**
     * Returns how much the total space changed since {@link #saveTotalSpace()}, or 0 if nothing was saved.
     */
    public int getTotalSpaceChange() {
        // Example: 1040 saved and 1000 now gives -40. The value is not reset after reading, so
        // later calls keep measuring from the same saved point.
        return INVALID_SIZE == savedTotalSpace ? 0 : getTotalSpace() - savedTotalSpace;
    }

    /**
     * Create an orientation helper for the given LayoutManager and orientation.
     *
     * @param layoutManager LayoutManager to attach to.
     * @param orientation   Desired orientation. Should be {@link #HORIZONTAL} or {@link #VERTICAL}.
     * @return A new OrientationHelper
     */
    public static ScrollOrientationHelper createOrientationHelper(
            RecyclerView.LayoutManager layoutManager, int orientation) {
        // The constants equal RecyclerView's own orientation values, so either form selects the
        // same branch.
        switch (orientation) {
            case HORIZONTAL:
                return createHorizontalHelper(layoutManager);
            case VERTICAL:
                return createVerticalHelper(layoutManager);
        }
        // Any value other than HORIZONTAL or VERTICAL ends here rather than falling back to a
        // default.
        throw new IllegalArgumentException("invalid orientation");
    }

    /**
     * Creates a horizontal OrientationHelper for the given LayoutManager.
     *
     * @param layoutManager LayoutManager to attach to.
     * @return A new OrientationHelper
     */
    public static ScrollOrientationHelper createHorizontalHelper(
            RecyclerView.LayoutManager layoutManager) {
        // The main axis is width, running from left to right. The other axis is height.
        return new ScrollOrientationHelper(layoutManager) {
            @Override
            public int getEndAfterPadding() {
                return layoutManager.getWidth() - layoutManager.getPaddingRight();
            }

            @Override
            public int getEndPadding() {
                return layoutManager.getPaddingRight();
            }

            @Override
            public int getMode() {
                return layoutManager.getWidthMode();
            }

            @Override
            public int getModeInOther() {
                return layoutManager.getHeightMode();
            }

            @Override
            public int getStartAfterPadding() {
                return layoutManager.getPaddingLeft();
            }

            @Override
            public int getDecoratedMeasurement(View view) {
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                        view.getLayoutParams();
                // Example: a measured width of 300 with margins of 8 and 8 gives 316.
                return layoutManager.getDecoratedMeasuredWidth(view) + params.leftMargin
                        + params.rightMargin;
            }

            @Override
            public int getDecoratedMeasurementInOther(View view) {
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                        view.getLayoutParams();
                return layoutManager.getDecoratedMeasuredHeight(view) + params.topMargin
                        + params.bottomMargin;
            }

            @Override
            public int getDecoratedEnd(View view) {
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                        view.getLayoutParams();
                // The margin is added past the decorated edge, so the end sits outside the margin.
                return layoutManager.getDecoratedRight(view) + params.rightMargin;
            }

            @Override
            public int getDecoratedStart(View view) {
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                        view.getLayoutParams();
                // The margin is subtracted, so the start sits outside the margin. End minus start
                // then equals getDecoratedMeasurement once the child has been laid out at its
                // measured size.
                return layoutManager.getDecoratedLeft(view) - params.leftMargin;
            }

            @Override
            public int getTransformedEnd(View view) {
                // Passing true includes decoration insets, but margins are not added here, unlike
                // getDecoratedEnd.
                layoutManager.getTransformedBoundingBox(view, true, tmpRect);
                return tmpRect.right;
            }

            @Override
            public int getTransformedStart(View view) {
                layoutManager.getTransformedBoundingBox(view, true, tmpRect);
                return tmpRect.left;
            }

            @Override
            public int getTotalSpace() {
                // Padding is removed on both sides: 1080 - 20 - 20 = 1040.
                return layoutManager.getWidth() - layoutManager.getPaddingLeft()
                        - layoutManager.getPaddingRight();
            }

            @Override
            public int getTotalSpaceInOther() {
                return layoutManager.getHeight() - layoutManager.getPaddingTop()
                        - layoutManager.getPaddingBottom();
            }

            // Unlike getTotalSpace, this size still contains the padding.
            @Override
            public int getContainerSize() {
                return layoutManager.getWidth();
            }
        };
    }

    /**
     * Creates a vertical OrientationHelper for the given LayoutManager.
     *
     * @param layoutManager LayoutManager to attach to.
     * @return A new OrientationHelper
     */
    public static ScrollOrientationHelper createVerticalHelper(
            RecyclerView.LayoutManager layoutManager) {
        // Mirrors the horizontal helper, with height and top/bottom as the main axis and width as
        // the other axis.
        return new ScrollOrientationHelper(layoutManager) {
            @Override
            public int getEndAfterPadding() {
                return layoutManager.getHeight() - layoutManager.getPaddingBottom();
            }

            @Override
            public int getEndPadding() {
                return layoutManager.getPaddingBottom();
            }

            @Override
            public int getMode() {
                return layoutManager.getHeightMode();
            }

            @Override
            public int getModeInOther() {
                return layoutManager.getWidthMode();
            }

            @Override
            public int getStartAfterPadding() {
                return layoutManager.getPaddingTop();
            }

            @Override
            public int getDecoratedMeasurement(View view) {
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                        view.getLayoutParams();
                // Example: a measured height of 200 with margins of 10 and 10 gives 220.
                return layoutManager.getDecoratedMeasuredHeight(view) + params.topMargin
                        + params.bottomMargin;
            }

            @Override
            public int getDecoratedMeasurementInOther(View view) {
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                        view.getLayoutParams();
                return layoutManager.getDecoratedMeasuredWidth(view) + params.leftMargin
                        + params.rightMargin;
            }

            @Override
            public int getDecoratedEnd(View view) {
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                        view.getLayoutParams();
                return layoutManager.getDecoratedBottom(view) + params.bottomMargin;
            }

            @Override
            public int getDecoratedStart(View view) {
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                        view.getLayoutParams();
                return layoutManager.getDecoratedTop(view) - params.topMargin;
            }

            @Override
            public int getTransformedEnd(View view) {
                // Overwrites tmpRect, the same as getTransformedStart does.
                layoutManager.getTransformedBoundingBox(view, true, tmpRect);
                return tmpRect.bottom;
            }

            @Override
            public int getTransformedStart(View view) {
                layoutManager.getTransformedBoundingBox(view, true, tmpRect);
                return tmpRect.top;
            }

            @Override
            public int getTotalSpace() {
                return layoutManager.getHeight() - layoutManager.getPaddingTop()
                        - layoutManager.getPaddingBottom();
            }

            @Override
            public int getTotalSpaceInOther() {
                return layoutManager.getWidth() - layoutManager.getPaddingLeft()
                        - layoutManager.getPaddingRight();
            }

            @Override
            public int getContainerSize() {
                return layoutManager.getHeight();
            }
        };
    }

    /**
     * Returns the full size of the LayoutManager along the main axis.
     */
    public abstract int getContainerSize();

}
