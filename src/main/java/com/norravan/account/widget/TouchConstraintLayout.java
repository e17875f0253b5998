/*
 * A ConstraintLayout that passes each touch event to an optional listener before normal dispatch.
 * This lets outside code take touches for the whole subtree without subclassing its children.
 */
package com.norravan.account.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * 分发触摸事件前先交给监听器，监听器消费后不再向下分发
 */
public class TouchConstraintLayout extends ConstraintLayout {
    public OnDispatchTouchEventListener dispatchTouchListener;

    public TouchConstraintLayout(@NonNull Context context) {
        super(context);
    }

    public TouchConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TouchConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean consumed = false;
        if (dispatchTouchListener != null) {
            consumed = dispatchTouchListener.onDispatchTouchEvent(event);
        }
        // When the listener returns true, the short-circuit skips the superclass dispatch, so
        // children never see that event and true is returned; with no listener, dispatch is
        // unchanged.
        return consumed || super.dispatchTouchEvent(event);
    }

    public void setOnDispatchTouchEventListener(OnDispatchTouchEventListener listener) {
        dispatchTouchListener = listener;
    }

    /**
     * Returning true claims the event for the listener; returning false lets it reach the layout's
     * children as usual.
     */
    public interface OnDispatchTouchEventListener {
        boolean onDispatchTouchEvent(MotionEvent event);
    }
}
