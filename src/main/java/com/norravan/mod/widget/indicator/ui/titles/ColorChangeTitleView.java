/*
 * A centred text title for the indicator containers: selectTab and setTabRange switch its text
 * between selectedColor and normalColor. The getContent methods report where the text sits inside
 * the cell, so an indicator can line up under the text rather than the whole cell. The colour
 * setters only store the new colour, which shows at the next select, deselect or reset. The
 * scroll, enter and leave hooks have empty bodies.
 */
package com.norravan.mod.widget.indicator.ui.titles;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import app.indicator.TabItemView;

/** Text title that switches between its normal and selected colour. */
public class ColorChangeTitleView extends AppCompatTextView implements TabItemView {
    public int normalColor = Color.GRAY;
    public int selectedColor = Color.BLACK;

    public ColorChangeTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(normalColor);
    }

    @Override
    public void setNormalColorRid(int colorRid) {
        normalColor = getResources().getColor(colorRid);
    }

    @Override
    public void setSelectedColorRid(int colorRid) {
        selectedColor = getResources().getColor(colorRid);
    }

    @Override
    public void updateIndicator(int leftX, int rightX, float leftFactor, boolean forward) {
    }

    @Override
    public void scrollIndicator(int leftX, int rightX, float leftFactor, boolean useHeight) {
    }

    @Override
    public int getContentLeft() {
        // Centres the measured text width in the cell: with left 0, width 200 and text 80, this
        // gives 0 + (200 - 80) / 2 = 60. It uses the parent-relative left, matching the cell
        // bounds the container records.
        return getLeft() + (getWidth() - (int) getPaint().measureText(getText().toString())) / 2;
    }

    @Override
    public int getContentTop() {
        return getTop();
    }

    @Override
    public int getContentRight() {
        // The same centring for the right edge: 0 + (200 + 80) / 2 = 140.
        return getLeft() + (getWidth() + (int) getPaint().measureText(getText().toString())) / 2;
    }

    @Override
    public int getContentBottom() {
        return getBottom();
    }

    @Override
    public void reset() {
        setTextColor(normalColor);
    }

    @Override
    public void setTabRange(int position, int offset) {
        // The container calls setTabRange to mark a title as not selected.
        onDeselected(position, offset);
    }

    @Override
    public void selectTab(int position, int offset) {
        onSelected(position, offset);
    }

    public void onSelected(int index, int totalCount) {
        setTextColor(selectedColor);
    }

    public void onDeselected(int index, int totalCount) {
        setTextColor(normalColor);
    }

    /** The pager moves toward this title (enterPercent 0..1). */
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
    }

    /** The pager moves away from this title (leavePercent 0..1). */
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
    }
}
