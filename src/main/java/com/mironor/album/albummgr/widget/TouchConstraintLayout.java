/*
 * Gives an outside listener each touch event before the normal ConstraintLayout dispatch. If the
 * listener returns true, the event counts as handled and super dispatch is skipped, so child views
 * never receive it.
 */
package com.mironor.album.albummgr.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

public class TouchConstraintLayout extends ConstraintLayout {

    public OnDispatchTouchEventListener dispatchListener;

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

    public void setOnDispatchTouchEventListener(OnDispatchTouchEventListener listener) {
        // Passing null removes the listener and restores plain dispatch.
        dispatchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With no listener, handled is false and dispatch runs as usual. Because of the
        // short-circuit, a true result means super.dispatchTouchEvent is never called for that
        // event.
        boolean handled = dispatchListener != null && dispatchListener.onDispatchTouchEvent(ev);
        return handled || super.dispatchTouchEvent(ev);
    }

    public interface OnDispatchTouchEventListener {
        boolean onDispatchTouchEvent(MotionEvent event);
    }
}
