/*
 * Lets the user drag the topmost child from the left edge and, once released far or fast enough,
 * slides it off to the right and then closes the attached fragment by its tag through the
 * navigator. Touches are intercepted only after attachToFragment has been called. ViewDragHelper
 * does the gesture tracking, and computeScroll drives its settle animation frame by frame until
 * the child comes to rest.
 */
package com.norravan.mod.widget.swipeback;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.norravan.mod.widget.swipeback.app.SwipeBackFragment;

import navigation.AppNavigator;

/**
 * Holds a page's content; dragging it from the left edge past a third of the width (or flinging it right) slides
 * it out and closes the attached fragment through the navigator, else it slides back.
 */
public class SwipeBackLayout extends FrameLayout {
    private final ViewDragHelper dragHelper;
    private SwipeBackFragment fragment;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        // Only drags that begin at the left edge are tracked.
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    public void attachToFragment(SwipeBackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // No fragment attached means nothing could be closed, so touches pass through to the
        // children.
        return fragment != null && dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (fragment == null) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        // Returning true keeps the remaining events of the gesture coming to this view.
        return true;
    }

    @Override
    public void computeScroll() {
        // Advances the settle started in onViewReleased and asks for another frame until it
        // finishes.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        private boolean closing;

        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            // Direct touches never capture a child; capture happens only through
            // onEdgeDragStarted.
            return false;
        }

        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
            if (getChildCount() > 0) {
                // The last child is the one drawn on top, so it is the one dragged.
                dragHelper.captureChildView(getChildAt(getChildCount() - 1), pointerId);
            }
        }

        @Override
        public int getViewHorizontalDragRange(@NonNull View child) {
            // A non-zero range lets the helper treat the gesture as a horizontal drag.
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            // Keeps the child between its resting place and one full width to the right, so it
            // cannot be dragged left.
            return Math.max(0, Math.min(left, getWidth()));
        }

        @Override
        public void onViewReleased(@NonNull View child, float xvel, float yvel) {
            // With a width of 1080, a release past 360 px closes; a faster rightward fling closes
            // from any position.
            closing = child.getLeft() > getWidth() / 3 || xvel > dragHelper.getMinVelocity() * 8;
            dragHelper.settleCapturedViewAt(closing ? getWidth() : 0, child.getTop());
            ViewCompat.postInvalidateOnAnimation(SwipeBackLayout.this);
        }

        @Override
        public void onViewDragStateChanged(int state) {
            // Closing waits for the slide-out to reach IDLE, and the flag is reset first so a
            // later drag back to 0 does not close again.
            if (state == ViewDragHelper.STATE_IDLE && closing) {
                closing = false;
                AppNavigator.getInstance().closeFragment(fragment.getTag(), false);
            }
        }
    }
}
