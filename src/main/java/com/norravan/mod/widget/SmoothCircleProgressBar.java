/*
 * Draws a circular progress ring: a faint full-circle track under an orange, round-capped arc
 * whose sweep is progress times 360 degrees, starting at the top. setProgress jumps straight to a
 * clamped value, and setProgressWithAnim animates there from the current value. Both cancel any
 * running animator first, so only one path writes the shared progress field at a time, and each
 * change ends in invalidate so onDraw repaints.
 */
package com.norravan.mod.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A progress ring (0..1), drawn from the top clockwise. */
public class SmoothCircleProgressBar extends View {

    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float progress;
    private ValueAnimator animator;

    public SmoothCircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 2 dp stroke converted to pixels; for example, density 3 gives 6 px.
        float stroke = 2 * getResources().getDisplayMetrics().density;
        track.setStyle(Paint.Style.STROKE);
        track.setStrokeWidth(stroke);
        track.setColor(0x33000000);
        arc.setStyle(Paint.Style.STROKE);
        arc.setStrokeWidth(stroke);
        arc.setStrokeCap(Paint.Cap.ROUND);
        arc.setColor(0xFFFF5400);
    }

    public void setProgress(float progress) {
        if (animator != null) {
            animator.cancel();
        }
        // Clamped to 0..1, so 1.5 draws a full ring and -0.2 draws no arc.
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    /** Moves to the progress over 300 ms. */
    public void setProgressWithAnim(float target) {
        if (animator != null) {
            animator.cancel();
        }
        // The animation starts from the current progress, so retargeting mid-animation carries on
        // from where the arc is now.
        animator = ValueAnimator.ofFloat(progress, Math.max(0f, Math.min(1f, target)));
        animator.setDuration(300);
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void setColor(int color) {
        arc.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = arc.getStrokeWidth() / 2;
        // Inset by half the stroke so the stroke stays inside the view; with a 6 px stroke the
        // oval is inset 3 px on each side.
        bounds.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawArc(bounds, 0, 360, false, track);
        // -90 degrees is the top; a progress of 0.25 sweeps 90 degrees round to the right-hand
        // side.
        canvas.drawArc(bounds, -90, 360 * progress, false, arc);
    }
}
