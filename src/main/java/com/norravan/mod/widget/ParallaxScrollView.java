/*
 * Adds a stretch effect to NestedScrollView: when the content rests at an edge and the finger
 * keeps pulling past it, the whole view is scaled vertically with its pivot at that edge, and on
 * release it eases back to scale 1. onInterceptTouchEvent claims the gesture once the pull passes
 * the touch slop in a stretching direction; onTouchEvent then maps the pull distance through
 * computeDamping to a scale. Both handlers share the active pointer id, the start y and the drag
 * flags, and pointer changes are tracked so the distance does not jump.
 */
package com.norravan.mod.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;

public class ParallaxScrollView extends NestedScrollView {


    /**
     * Last scale applied while dragging, between 1 and 1.2 as computeDamping returns.
     */
    public float          parallaxScale;
    /**
     * Signed pull in pixels from downY; when both edges are reached its sign picks the edge the
     * release animation uses.
     */
    public float          dragDistance;
    public int            activePointerId;
    public float          downY;


    public boolean        dragStarted;


    public boolean animating;
    private ValueAnimator scaleAnimator;
    public int             touchSlop;

    public ParallaxScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public final void scaleTop(float scale) {
        setPivotY(0.0f);
        setScaleY(scale);
    }

    public final void scaleBottom(float scale) {
        setPivotY(getHeight());
        setScaleY(scale);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A down during the release animation clears the flag early so this gesture can be
        // examined.
        int action = MotionEventCompat.getActionMasked(ev);
        if (animating && action == MotionEvent.ACTION_DOWN) {
            animating = false;
        }
        // While disabled, animating, or with the content away from both edges, normal scrolling
        // handles the event.
        if (!isEnabled() || animating || (!canScrollUp() && !canScrollDown())) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (action) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                activePointerId = -1;
                dragStarted = false;
                break;
            case MotionEvent.ACTION_DOWN:
                activePointerId = ev.getPointerId(0);
                dragStarted = false;
                float initialY = getActivePointerY(ev);
                if (initialY == -1) {
                    return super.onInterceptTouchEvent(ev);
                }
                downY = initialY;
                break;
            case MotionEvent.ACTION_MOVE:
                if (activePointerId == -1) {
                    return super.onInterceptTouchEvent(ev);
                }

                float moveY = getActivePointerY(ev);
                if (moveY == -1) {
                    return super.onInterceptTouchEvent(ev);
                }

                // canScrollUp is true at the top edge and canScrollDown at the bottom edge, since
                // each negates canScrollVertically. At the top only a downward pull counts, at the
                // bottom only an upward one, and when the content fits both ways either direction
                // does.
                if (canScrollUp() && !canScrollDown()) {
                    if (moveY - downY > touchSlop) {
                        if (!dragStarted) {
                            dragStarted = true;
                        }
                    }
                } else if (!canScrollUp() && canScrollDown()) {
                    if (downY - moveY > touchSlop) {
                        if (!dragStarted) {
                            dragStarted = true;
                        }
                    }
                } else if (canScrollUp() && canScrollDown()) {
                    if (Math.abs(moveY - downY) > touchSlop) {
                        if (!dragStarted) {
                            dragStarted = true;
                        }
                    }
                } else {
                    return super.onInterceptTouchEvent(ev);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;
        }
        // Once the pull passed the slop, the rest of the gesture goes to onTouchEvent.
        if (dragStarted) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * When the followed pointer lifts, switches to index 1 if the lifted one was index 0, and to
     * index 0 otherwise.
     */
    public final void onSecondaryPointerUp(MotionEvent ev) {
        int pointerIndex = MotionEventCompat.getActionIndex(ev);
        int activePointerId = ev.getPointerId(pointerIndex);
        if (activePointerId == this.activePointerId) {
            int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            this.activePointerId = ev.getPointerId(newPointerIndex);
        }
    }

    /**
     * Turns a pull into a scale: p = min(1, distance / screen height) and scale = 1 + (2p - p²) /
     * 5, which rises quickly then flattens, from 1 at rest to 1.2 at a full screen. On a 2000 px
     * screen a 500 px pull gives p = 0.25 and scale 1.0875.
     */
    public final float computeDamping(float distance) {
        float PARALLAX_AMOUNT = Math.min(1, distance / getResources().getDisplayMetrics().heightPixels);
        return (2 * PARALLAX_AMOUNT - (float) Math.pow(PARALLAX_AMOUNT, 2)) / 5 + 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = MotionEventCompat.getActionMasked(ev);
        float moveY;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = ev.getPointerId(0);
                dragStarted = false;
                downY = ev.getY(0);
                break;
            case MotionEvent.ACTION_MOVE:
                // A running release animation is cancelled so the finger takes over from the
                // current scale.
                if (scaleAnimator != null) {
                    scaleAnimator.cancel();
                }
                moveY = getActivePointerY(ev);
                if (canScrollUp() && !canScrollDown()) {
                    dragDistance = (moveY - downY);
                    if (dragDistance < 0) {
                        return super.onTouchEvent(ev);
                    }
                    parallaxScale = computeDamping(dragDistance);
                    scaleTop(parallaxScale);
                    return true;
                } else if (!canScrollUp() && canScrollDown()) {
                    dragDistance = (downY - moveY);
                    if (dragDistance < 0) {
                        return super.onTouchEvent(ev);
                    }
                    parallaxScale = computeDamping(dragDistance);
                    scaleBottom(parallaxScale);
                    return true;
                } else if (canScrollUp() && canScrollDown()) {
                    // When content fits in both directions the sign of the pull picks the pivot: a
                    // downward pull stretches from the top, an upward one from the bottom.
                    dragDistance = (moveY - downY);
                    if (dragDistance > 0) {
                        parallaxScale = computeDamping(dragDistance);
                        scaleTop(parallaxScale);
                    } else {
                        parallaxScale = computeDamping(-dragDistance);
                        scaleBottom(parallaxScale);
                    }
                    return true;
                } else {
                    return super.onTouchEvent(ev);
                }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Release eases back using the same edge as the stretch; when both edges apply,
                // the sign of the last dragDistance decides, matching the move handling.
                if (canScrollUp() && !canScrollDown()) {
                    animateScale(true);
                } else if (!canScrollUp() && canScrollDown()) {
                    animateScale(false);
                } else if (canScrollUp() && canScrollDown()) {
                    if (dragDistance > 0) {
                        animateScale(true);
                    } else {
                        animateScale(false);
                    }
                } else {
                    return super.onTouchEvent(ev);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A new finger becomes the active pointer, and downY is shifted by its offset from
                // the old pointer so the computed pull continues without a jump: old pointer at
                // 400, new at 600, downY 300 becomes 500.
                int pointerIndex = MotionEventCompat.getActionIndex(ev);
                float lastY = getActivePointerY(ev);
                activePointerId = ev.getPointerId(pointerIndex);
                if (lastY != -1) {
                    downY += ev.getY(pointerIndex) - lastY;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Returns the active pointer's y, or -1 when that pointer is not in the event; callers treat
     * -1 as no position.
     */
    public final float getActivePointerY(MotionEvent event) {
        int pointerIndex = event.findPointerIndex(activePointerId);
        if (pointerIndex < 0) {
            return -1;
        }
        return event.getY(pointerIndex);
    }


    public final boolean canScrollDown() {
        return !ViewCompat.canScrollVertically(this, 1);
    }

    public final boolean canScrollUp() {
        return !ViewCompat.canScrollVertically(this, -1);
    }


    /**
     * Animates scaleY from its current value back to 1 over 300 ms with a decelerating curve,
     * keeping the pivot at the chosen edge on each frame. The animator is kept so a later move can
     * cancel it; cancelling also triggers onAnimationEnd, which clears animating.
     */
    public final void animateScale(final boolean top) {
        ValueAnimator animator = ValueAnimator.ofFloat(getScaleY(), 1f);
        scaleAnimator = animator;
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator(2));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();
                if (top) {
                    scaleTop(scale);
                } else {
                    scaleBottom(scale);
                }
            }
        });
        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }


            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }


            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        animator.start();
    }

}
