/*
 * Builds a settings row in code: a horizontal row holding the title, sub title and arrow, stacked
 * above a one-pixel divider, with the title taken from the android:text attribute of the XML tag.
 * After construction the setters change only the sub title, the divider's visibility and the
 * disabled look.
 */
package com.norravan.mod.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A settings row: title (android:text) on the left, a sub title, an arrow and a divider line below. */
public class KwSettingItem extends LinearLayout {

    private final TextView title;
    private final TextView subTitle;
    private final View divider;

    public KwSettingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Reads only android:text; getText returns null when the tag leaves it out, which gives an
        // empty title.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        CharSequence text = a.getText(0);
        a.recycle();
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        // 16 dp in pixels, truncated: at density 2.75 this is 44 px on every side.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        title = new TextView(context);
        title.setText(text);
        title.setTextColor(Color.BLACK);
        // Zero width with weight 1 lets the title take the spare width and pushes the sub title
        // and arrow to the right edge.
        row.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        subTitle = new TextView(context);
        subTitle.setTextColor(Color.GRAY);
        row.addView(subTitle);
        TextView arrow = new TextView(context);
        arrow.setText(" >");
        arrow.setTextColor(Color.GRAY);
        row.addView(arrow);
        addView(row);
        divider = new View(context);
        divider.setBackgroundColor(0xFFE5E5E5);
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
    }

    public void setSubTitleCenter(String text) {
        subTitle.setText(text);
    }

    public void setSubTitleCenterColor(int color) {
        subTitle.setTextColor(color);
    }

    public void setSpliteShow(boolean show) {
        divider.setVisibility(show ? VISIBLE : GONE);
    }

    public void applyDisabledStyle() {
        // setEnabled changes only this row, not its children, and nothing here restores the title
        // colour when the row is enabled again.
        setEnabled(false);
        title.setTextColor(Color.LTGRAY);
    }
}
