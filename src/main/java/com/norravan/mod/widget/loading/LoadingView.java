/*
 * Draws a 270-degree arc whose start angle turns one full circle every 800 ms, repeating for as
 * long as loading runs. startLoading creates a linear animator that writes the shared angle field
 * and invalidates; stopLoading cancels it and drops it; isLoading reports whether one is running.
 * Detaching from the window stops the animation, so it stops invalidating the view.
 */
package com.norravan.mod.widget.loading;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A spinning arc shown while a pull-to-refresh loads.
 */
public class LoadingView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private ValueAnimator animator;
    private float angle;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.GRAY);
    }

    public void setLineColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public boolean isLoading() {
        return animator != null && animator.isRunning();
    }

    public void startLoading() {
        // Keeps a second animator from starting on top of a running one.
        if (isLoading()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 360f);
        animator.setDuration(800);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            angle = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stopLoading() {
        if (animator != null) {
            animator.cancel();
            // Nulled so isLoading returns false and the next start builds a fresh animator.
            animator = null;
        }
        // onDraw still draws the arc after stopping, held at the last angle reached.
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopLoading();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float pad = paint.getStrokeWidth();
        // Inset by the full stroke width, so the stroke, which is centred on the oval, stays
        // inside the view with half a stroke to spare.
        oval.set(pad, pad, getWidth() - pad, getHeight() - pad);
        canvas.drawArc(oval, angle, 270f, false, paint);
    }
}
