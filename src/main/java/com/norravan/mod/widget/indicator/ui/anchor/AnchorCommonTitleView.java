/*
 * A single tab title for the anchor tab bar, inflated from a layout that holds a text view and a
 * red dot. The tab host marks it selected through selectTab and unselected through setTabRange,
 * which toggle fake bold and switch between two colors resolved from resource ids. It shows or
 * hides its dot through onRedPointStateChanged. The getContent* methods measure the current text
 * so an indicator can line up with the text instead of the whole tab. The indicator callbacks have
 * empty bodies.
 */
package com.norravan.mod.widget.indicator.ui.anchor;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import redpoint.RedPointStateChangedListener;

import com.example.basemodule.R;

import app.indicator.TabItemView;

public class AnchorCommonTitleView extends LinearLayout implements TabItemView, RedPointStateChangedListener {
    public final TextView titleView;
    public final View pointView;
    /**
     * Shared by all four getContent* methods to avoid allocating. Each call clears it first, so it
     * holds only the latest measurement.
     */
    public Rect textBounds = new Rect();

    /**
     * Resolved color values. The *Res fields below hold the ids they came from, and the two
     * setters keep both in step.
     */
    public int normalColor;
    public int selectedColor;
    public int normalColorRes = R.color.black80;
    public int selectedColorRes = R.color.rgbFFFF5400;

    public AnchorCommonTitleView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.base_indicator_anchor_common_title_container, this, true);

        // Defaults are resolved here from the initial ids; setNormalColorRid and
        // setSelectedColorRid replace them later.
        this.normalColor = context.getResources().getColor(this.normalColorRes);
        this.selectedColor = context.getResources().getColor(this.selectedColorRes);

        titleView = (TextView) this.findViewById(R.id.title);
        pointView = this.findViewById(R.id.point);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    public void onRedPointStateChanged(boolean isShow) {
        if (isShow) {
            pointView.setVisibility(VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the dot's space, so the title does not shift when
            // the dot toggles.
            pointView.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void updateIndicator(int colorGradient, int colorTurbulence, float translationX, boolean isIndicatorAbove) {

    }

    @Override
    public void scrollIndicator(int indicatorHeight, int indicatorWidth, float measureWidth, boolean leftToRight) {

    }

    @Override
    public void reset() {

    }

    @Override
    public void selectTab(int index, int textSize) {
        // Both index and textSize are ignored; selection only switches to bold text and the
        // selected color.
        titleView.getPaint().setFakeBoldText(true);
        titleView.setTextColor(selectedColor);
    }

    @Override
    public void setTabRange(int styelRes, int index) {
        // Undoes selectTab by restoring normal weight and the normal color; both arguments are
        // ignored.
        titleView.getPaint().setFakeBoldText(false);
        titleView.setTextColor(normalColor);
    }

    public int getNormalColor() {
        return normalColor;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public TextView getTitleView() {
        return titleView;
    }

    @Override
    public void setNormalColorRid(int normalColor) {
        this.normalColorRes = normalColor;
        this.normalColor = this.getContext().getResources().getColor(this.normalColorRes);
    }

    @Override
    public void setSelectedColorRid(int selectedColor) {
        this.selectedColorRes = selectedColor;
        this.selectedColor = this.getContext().getResources().getColor(this.selectedColorRes);
    }

    @Override
    public int getContentLeft() {
        // Centers the text width on the view's horizontal midpoint. Example: left 100, width 80
        // and text 40 wide give 100 + 40 - 20 = 120.
        textBounds.setEmpty();
        titleView.getPaint().getTextBounds(titleView.getText().toString(), 0, titleView.getText().length(), textBounds);
        return this.getLeft() + this.getWidth() / 2 - textBounds.width() / 2;
    }

    @Override
    public int getContentRight() {
        // Mirrors getContentLeft. With right 180, width 80 and text 40 wide the result is 180 - 40
        // + 20 = 160.
        textBounds.setEmpty();
        titleView.getPaint().getTextBounds(titleView.getText().toString(), 0, titleView.getText().length(), textBounds);
        return this.getRight() - this.getWidth() / 2 + textBounds.width() / 2;
    }

    @Override
    public int getContentTop() {
        textBounds.setEmpty();
        titleView.getPaint().getTextBounds(titleView.getText().toString(), 0, titleView.getText().length(), textBounds);
        // Paint.getTextBounds reports bounds relative to the text baseline, so top is usually
        // negative and is not a position within this view.
        return textBounds.top;
    }

    @Override
    public int getContentBottom() {
        textBounds.setEmpty();
        titleView.getPaint().getTextBounds(titleView.getText().toString(), 0, titleView.getText().length(), textBounds);
        // Also relative to the baseline, where bottom is the descent below it.
        return textBounds.bottom;
    }
}
