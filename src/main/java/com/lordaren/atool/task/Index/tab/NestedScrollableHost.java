/*
 * Wraps a ViewPager2 nested inside another ViewPager2 and decides, on each intercepted touch,
 * whether the outer pager may take the gesture. On attach it caches its first child as childPager
 * and the nearest ViewPager2 ancestor as parentPager. onInterceptTouchEvent feeds every event to
 * handleTouchEvent, which only toggles requestDisallowInterceptTouchEvent on the direct parent and
 * leaves interception itself to super.
 */
package com.lordaren.atool.task.Index.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

public class NestedScrollableHost extends FrameLayout {

    /**
     * Set from the system's scaled touch slop by every constructor. A drag must exceed it, after
     * axis weighting, before any hand-off decision is made.
     */
    public int touchSlop = 0;
    public float downX = 0.f;
    public float downY = 0.f;

    public ViewPager2 childPager;

    public ViewPager2 parentPager;

    public NestedScrollableHost(@NonNull Context context) {
        super(context);
        initTouchSlop(context);
    }

    public NestedScrollableHost(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop(context);
    }

    public NestedScrollableHost(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTouchSlop(context);
    }

    public final void initTouchSlop(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Throws if the first child is not a ViewPager2. With no children it returns the previously
     * cached pager, which is null on the first attach.
     */
    private ViewPager2 getChildViewpager() {
        if (getChildCount() > 0) {
            View childView = getChildAt(0);
            if (childView instanceof ViewPager2) {
                childPager = (ViewPager2) childView;
            } else {
                throw new RuntimeException("NestedScrollableHost的第一个子view必须是ViewPager2!");
            }
        }
        return childPager;
    }

    /**
     * Returns null when no ancestor is a ViewPager2, because casting null succeeds.
     */
    private ViewPager2 getParentViewPager() {
        ViewParent parent = getParent();
        while (parent != null && !(parent instanceof ViewPager2)) {
            parent = parent.getParent();
        }
        return (ViewPager2) parent;
    }

    // try to delegate veto of ViewPager's move
    public final boolean shouldDelegateScroll(float dx) {
        // no parent pager, stop the propagation of events to disable parent's scroll
        if (null == parentPager) {
            return false;
        }

        // no child pager, we can allow parent scroll
        if (null == childPager) {
            return true;
        }

        // Without both adapters the item counts cannot be read, so the outer pager is kept out.
        if (null == parentPager.getAdapter() || null == childPager.getAdapter()) {
            return false;
        }

        int pCurrentItem = parentPager.getCurrentItem();
        int pSize = parentPager.getAdapter().getItemCount();

        // The outer pager may take a horizontal drag only at the inner pager's edges: last page
        // with a leftward drag (dx < 0), or first page with a rightward one. For example, inner
        // page 0 of 3 with dx = 40 returns true.
        boolean isOnParentStartBoundary = childPager.getCurrentItem() == 0;
        boolean isOnParentEndBoundary = childPager.getCurrentItem() == childPager.getAdapter().getItemCount() - 1;

        return (dx < 0 && isOnParentEndBoundary) || (dx > 0 && isOnParentStartBoundary);
    }

    /**
     * The delta's sign is flipped because a finger moving right scrolls the content toward the
     * start, which canScroll* expresses as a negative direction. An orientation that is neither
     * horizontal nor vertical throws.
     */
    public final boolean canScrollChild(int direction, final Float deltaCoord) {
        if (childPager == null) {
            return false;
        }
        switch (direction) {
            case ViewPager2.ORIENTATION_HORIZONTAL:
                return childPager.canScrollHorizontally(-deltaCoord.intValue());
            case ViewPager2.ORIENTATION_VERTICAL:
                return childPager.canScrollVertically(-deltaCoord.intValue());
            default:
                throw new IllegalArgumentException();
        }

    }

    public final void handleTouchEvent(MotionEvent ev) {
        if (parentPager == null) { // 外层无ViewPager直接返回
            return;
        }
        int orientation = parentPager.getOrientation();
        // If the inner pager cannot scroll either way, the parent is left to handle the gesture
        // unchanged.
        if (!canScrollChild(orientation, -1.f) && !canScrollChild(orientation, 1f)) {
            return;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            // Blocking the parent at touch-down stops the outer pager from intercepting before the
            // drag direction is known.
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float dx = ev.getX() - downX;
            float dy = ev.getY() - downY;
            boolean isVpHorizontal = orientation == ViewPager2.ORIENTATION_HORIZONTAL;
            // 获取触摸动作的方向
            float scaledDx = Math.abs(dx) * (isVpHorizontal ? .5f : 1f);
            float scaledDy = Math.abs(dy) * (isVpHorizontal ? 1f : .5f);
            // Movement along the outer pager's axis counts at half weight. With a horizontal outer
            // pager, dx = 30 and dy = 20 weigh 15 against 20, so the drag is treated as crossing
            // the outer axis.
            if (scaledDx > touchSlop || scaledDy > touchSlop) {
                if (isVpHorizontal) {
                    // 是否能滑动，相当于对viewpager的滑动进行拦截
                    if (!shouldDelegateScroll(dx)) {
                        // The parent stays blocked and the remaining checks are skipped.
                        getParent().requestDisallowInterceptTouchEvent(true);
                        return;
                    }
                }
                if (isVpHorizontal == (scaledDy > scaledDx)) {// 表示外层是横向的且内层触摸的是上下滑动的（Up,Down）
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    // Along the outer axis, the inner pager keeps the gesture while it can still
                    // scroll toward the drag; once it hits its edge, the parent may intercept.
                    if (canScrollChild(orientation, isVpHorizontal ? dx : dy)) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    } else {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        childPager = getChildViewpager();
        parentPager = getParentViewPager();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        handleTouchEvent(ev);
        return super.onInterceptTouchEvent(ev);
    }

}
