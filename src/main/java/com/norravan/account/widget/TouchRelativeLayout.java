/*
 * A RelativeLayout that works like TouchConstraintLayout: each touch event goes first to an
 * optional listener, and only events the listener does not claim reach normal dispatch.
 */
package com.norravan.account.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

public class TouchRelativeLayout extends RelativeLayout {
    /**
     * Typed with TouchConstraintLayout's listener interface, so one listener instance can be set
     * on either layout; the setter does not accept the nested interface declared below.
     */
    public TouchConstraintLayout.OnDispatchTouchEventListener dispatchTouchListener;

    public TouchRelativeLayout(@NonNull Context context) {
        super(context);
    }

    public TouchRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument RelativeLayout constructor exists only from Lollipop onward.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TouchRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean consumed = false;
        if (dispatchTouchListener != null) {
            consumed = dispatchTouchListener.onDispatchTouchEvent(event);
        }
        // A listener that returns true ends dispatch here and children receive nothing for that
        // event; false, or no listener, falls through to RelativeLayout's own handling.
        return consumed || super.dispatchTouchEvent(event);
    }

    public void setOnDispatchTouchEventListener(TouchConstraintLayout.OnDispatchTouchEventListener listener) {
        dispatchTouchListener = listener;
    }

    public interface OnDispatchTouchEventListener {
        boolean onDispatchTouchEvent(MotionEvent event);
    }
}
