/*
 * A text view that paints a filled progress bar from its left edge under the text. Colors come
 * from attributes with transparent defaults. Calling setProgress swaps the background from the
 * button color to the progress-back color. onDraw draws the progress part while the value is in
 * range and not locked.
 */
package com.norravan.mod.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.example.basemodule.R;

public class ProgressButton extends AppCompatTextView {
    public int progress;
    public int maxProgress = 100;
    public int minProgress = 0;
    /**
     * 是否被锁住，如果被锁住则不能够改变进度了
     */
    public boolean locked;
    public GradientDrawable buttonDrawable;
    public GradientDrawable progressBackDrawable;
    public GradientDrawable progressDrawable;

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }


    public ProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    /**
     * 初始化自定义属性
     */
    public final void initAttrs(Context context, AttributeSet attrs) {


        progressBackDrawable = new GradientDrawable();
        progressDrawable = new GradientDrawable();
        buttonDrawable = new GradientDrawable();

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.ProgressButton);

        try {
            int buttonColor = typedArray.getColor(R.styleable.ProgressButton_buttonColor, Color.TRANSPARENT);
            buttonDrawable.setColor(buttonColor);

            int progressBackColor = typedArray.getColor(R.styleable.ProgressButton_progressBackColor, Color.TRANSPARENT);
            progressBackDrawable.setColor(progressBackColor);

            int progressColor = typedArray.getColor(R.styleable.ProgressButton_progressColor, Color.TRANSPARENT);
            progressDrawable.setColor(progressColor);

            progress = typedArray.getInteger(R.styleable.ProgressButton_progress, progress);

        } finally {
            typedArray.recycle();
        }

        // The button color shows until the first setProgress.
        setBackgroundDrawable(buttonDrawable);

        locked = false;
    }

    /**
     * Only the fields change: the background set by setProgress stays and no redraw is requested
     * here.
     */
    public void resetProgress() {
        locked = false;
        progress = minProgress;
    }

    @Override
    public void onDraw(Canvas canvas) {
        //绘制进度
        if (progress > minProgress && progress <= maxProgress && !locked) {
            // With min 0, max 100 and progress 40 on a 300 px wide view, right = 300 × 0.4 = 120.
            float right = getMeasuredWidth() * (((float) (progress - minProgress) / maxProgress - minProgress));
            progressDrawable.setBounds(0, 0, (int) right, getMeasuredHeight());
            progressDrawable.draw(canvas);
        }
        // Drawn before the text so the text sits on top of the bar.
        super.onDraw(canvas);
    }

    /**
     * The new color shows once setProgress has made this drawable the background.
     */
    public void setBackColor(int backColor) {
        progressBackDrawable.setColor(backColor);
        invalidate();
    }

    public void setProgress(int progress) {
        if (locked) {
            return;
        }

        // The value is stored without range checks; a value outside the range draws no bar.
        this.progress = progress;

        setBackgroundDrawable(progressBackDrawable);

        invalidate();
    }
}
