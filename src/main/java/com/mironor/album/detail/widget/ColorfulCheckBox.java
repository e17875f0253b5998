/*
 * Draws a round checkbox itself: an outlined ring in normalColor when unchecked, and a filled
 * circle in checkedColor with a white tick when checked. All stroke sizes come from the width
 * split into 40 units. The view registers itself as its own click listener, and the outside
 * listener given to setOnClickListener is only stored and then called from onClick while the view
 * is enabled. A click does not toggle the box; callers use setChecked or toggle, which redraw and
 * notify the CheckedChangeListener only on a real change.
 */
package com.mironor.album.detail.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.mironor.album.R;

/**
 * 彩色checkbox
 */
public class ColorfulCheckBox extends View implements View.OnClickListener, Checkable {

    /**
     * 外环相对于一个单位比例值
     */
    public static final int RING_FACTOR = 3;

    /**
     * 内部选中的位置相对于一个单位的比例值
     */
    public static final int STROKE_FACTOR = 5;

    /**
     * 划分40份用于之后的画笔宽度比例
     */
    public static final int UNIT_DIVISOR = 40;

    /**
     * 选中颜色
     */
    public int checkedColor;

    /**
     * ring的颜色
     */
    public int normalColor;

    /**
     * Setting this directly skips the redraw and the listener; setChecked does both.
     */
    public boolean checked;
    public CheckedChangeListener checkedChangeListener;
    /**
     * Holds the listener passed to the overridden setOnClickListener, which never reaches View
     * itself.
     */
    public OnClickListener clickListener;

    // 画笔
    public Paint paint;

    // 内部绘制的混合模式
    public Xfermode xfermode;

    public ColorfulCheckBox(Context context) {
        this(context, null);
    }

    public ColorfulCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attribute defaults are unchecked, enabled, and the two resource colors. The clickable and
     * focusable calls after super.setOnClickListener are needed because View.setOnClickListener
     * makes the view clickable again, which would undo a disabled state read from XML.
     */
    public ColorfulCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = null;
        try {
            array = context.obtainStyledAttributes(attrs, R.styleable.ColorfulCheckBox);
            checked = array.getBoolean(R.styleable.ColorfulCheckBox_ccb_checked, false);
            boolean enable = array.getBoolean(R.styleable.ColorfulCheckBox_ccb_enable, true);
            checkedColor = array.getColor(R.styleable.ColorfulCheckBox_ccb_checked_color,
                    getResources().getColor(R.color.album_detail_theme));
            normalColor = array.getColor(R.styleable.ColorfulCheckBox_ccb_normal_color,
                    getResources().getColor(R.color.SyriNorBase_cl_black_alpha_20));
            setEnabled(enable);
        } finally {
            if (array != null) {
                array.recycle();
            }
        }

        paint = new Paint();
        // SRC_OVER is plain source-over blending, so the tick is painted normally over the filled
        // circle.
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);
        // Calls the super version on purpose, so View routes clicks to onClick here instead of to
        // the override that only stores a listener.
        super.setOnClickListener(this);
        setClickable(isEnabled());
        setFocusable(isEnabled());
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2.0f;
        float centerY = getHeight() / 2.0f;
        // Uses integer division. A width of 80 gives a unit of 2; any width under 40 gives 0,
        // which makes the strokes hairlines and the ring radius equal to centerX.
        int unitWidth = getWidth() / UNIT_DIVISOR;
        // Clears the previous draw's style, stroke and xfermode so the two branches do not leak
        // settings into each other.
        paint.reset();
        if (checked) {
            paint.setColor(checkedColor);
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(centerX, centerY, centerX, paint);
            paint.setColor(getResources().getColor(R.color.white));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(unitWidth * STROKE_FACTOR);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setXfermode(xfermode);
            // Tick geometry for an 80x80 view (center 40, unit 2): the first stroke runs from
            // (24,38) to (36,52), and the second from (36,52) to (58,32). Both use a stroke width
            // of 10.
            float lefthand_x = centerX / 2;
            float shortclose_x = lefthand_x + unitWidth * 2;
            float start_y = centerY - unitWidth;
            float shortclose_y = centerY + centerY / 2 - unitWidth * 4;
            float longclose_x = centerX + lefthand_x - unitWidth;
            float longclose_y = centerY / 2 + centerY / 4 + unitWidth;
            canvas.drawLine(shortclose_x, start_y, centerX - unitWidth * 2, shortclose_y, paint);
            canvas.drawLine(centerX - unitWidth * 2, shortclose_y, longclose_x, longclose_y, paint);
        } else {
            paint.setColor(normalColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(unitWidth * RING_FACTOR);
            paint.setAntiAlias(true);
            // The radius is inset by the stroke width because a stroke is centred on its path. At
            // width 80 the stroke is 6 and the radius is 34, so the outer edge sits at 37 and
            // leaves 3px inside the view.
            canvas.drawCircle(centerX, centerY, centerX - unitWidth * RING_FACTOR, paint);
        }
    }

    /**
     * While the view is disabled, the outside listener is skipped but the report calls still run.
     */
    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        if (isEnabled() && clickListener != null) {
            clickListener.onClick(v);
        }
        EventCollector.getInstance().onViewClicked(v);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        boolean oldValue = this.checked;
        this.checked = checked;
        if (oldValue != checked) {
            invalidate();
            if (checkedChangeListener != null) {
                checkedChangeListener.onCheckedChanged(this, this.checked);
            }
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    /**
     * Keeps clickable and focusable in step with enabled.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setClickable(enabled);
        setFocusable(enabled);
    }

    /**
     * Only stores the listener; it does not call super, so clickability is left to setEnabled.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnCheckedChangeListener(CheckedChangeListener listener) {
        checkedChangeListener = listener;
    }

    public interface CheckedChangeListener {
        void onCheckedChanged(Checkable checkable, boolean checked);
    }

    public void setCheckedColor(int color) {
        this.checkedColor = color;
        invalidate();
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        invalidate();
    }

}
