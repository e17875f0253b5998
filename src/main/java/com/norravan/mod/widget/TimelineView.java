package com.norravan.mod.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Vertical time line of one row: a marker in the middle and line pieces above and below it.
 * Line/node type 0: line below only (first row), 1: above and below, 2: above only (last row).
 */
public class TimelineView extends View {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable marker;
    private int type = 1;

    public TimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setLineType(int type) {
        this.type = type;
        invalidate();
    }

    public void setNodeType(int type) {
        setLineType(type);
    }

    public void setMarker(Drawable marker) {
        this.marker = marker;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = getWidth() / 2f;
        float y = getHeight() / 2f;
        if (type != 0) {
            canvas.drawLine(x, 0, x, y, linePaint);
        }
        if (type != 2) {
            canvas.drawLine(x, y, x, getHeight(), linePaint);
        }
        if (marker != null) {
            int half = Math.min(getWidth(), getHeight()) / 4;
            marker.setBounds((int) x - half, (int) y - half, (int) x + half, (int) y + half);
            marker.draw(canvas);
        }
    }
}
