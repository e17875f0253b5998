/*
 * Extends LinearLayoutManager so that after every layout pass and every horizontal scroll each
 * visible child is rescaled by its distance from the horizontal centre. A child at the centre
 * keeps full size, and from one child width away the scale stays at MIN_SCALE. The nearest child
 * is raised above its neighbours. getCurrentPosition uses the same distance rule to report the
 * adapter position of the item nearest the centre.
 */
package com.syrinor.indexpage.index.content.provider.picscroll;

import android.content.Context;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Carousel layout of the PIC_SCROLL card: items spaced by itemSpace px (negative overlaps them),
 * each scaled down with its distance from the centre (MIN_SCALE at one item width away), the
 * centred item drawn on top.
 */
public class ScaleLayoutManager extends LinearLayoutManager {
    /**
     * Scale floor reached at a distance of one child width or more.
     */
    public static final float MIN_SCALE = 0.8f;
    public final int itemSpace;

    public ScaleLayoutManager(Context context, int itemSpace, int orientation) {
        super(context, orientation, false);
        this.itemSpace = itemSpace;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        RecyclerView.LayoutParams lp = super.generateDefaultLayoutParams();
        // Half of itemSpace on each side puts itemSpace between neighbours; -20 gives margins of
        // -10, so neighbours overlap by 20 px.
        lp.leftMargin = lp.rightMargin = itemSpace / 2;
        return lp;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        // Scaling runs after the parent places the children, since it reads their final positions.
        scaleChildren();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        // Scaling is reapplied after every horizontal scroll step, so sizes follow the finger.
        scaleChildren();
        return scrolled;
    }

    /** The adapter position of the item nearest the centre, or -1 with no items. */
    public int getCurrentPosition() {
        View nearest = null;
        float best = Float.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float distance = Math.abs(center(child) - getWidth() / 2f);
            // A strict comparison keeps the first child found when two are equally near.
            if (distance < best) {
                best = distance;
                nearest = child;
            }
        }
        // getPosition turns the child view into its adapter position.
        return nearest == null ? -1 : getPosition(nearest);
    }

    private float center(View child) {
        // Uses the decorated bounds, which include item decorations, and ignores the scale already
        // applied.
        return (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f;
    }

    private void scaleChildren() {
        float mid = getWidth() / 2f;
        View front = null;
        float best = Float.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float distance = Math.abs(center(child) - mid);
            // Math.max guards against a width of 0 before measuring; with width 300 and distance
            // 150 the fraction is 0.5, so scale is 1 - 0.2 × 0.5 = 0.9.
            float fraction = Math.min(1f, distance / Math.max(1, child.getWidth()));
            float scale = 1f - (1f - MIN_SCALE) * fraction;
            child.setScaleX(scale);
            child.setScaleY(scale);
            // Every child is reset first so that only one child is raised after this pass.
            ViewCompat.setTranslationZ(child, 0f);
            if (distance < best) {
                best = distance;
                front = child;
            }
        }
        if (front != null) {
            // The child nearest the centre is drawn above overlapping neighbours.
            ViewCompat.setTranslationZ(front, 1f);
        }
    }
}
