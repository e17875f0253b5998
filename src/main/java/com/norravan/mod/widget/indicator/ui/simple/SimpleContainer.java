package com.norravan.mod.widget.indicator.ui.simple;

import android.content.Context;

import com.norravan.mod.widget.indicator.base.CommonContainer;
import com.norravan.mod.widget.indicator.ui.titles.ColorChangeTitleView;

import app.indicator.TabItemView;

import java.util.List;

/** Container of plain text titles: titles from titleList unless getTitle is overridden. */
public class SimpleContainer extends CommonContainer {
    public List<CharSequence> titleList;
    /** Title text size in sp; 0 keeps the title view's own size. */
    public float titleTextSize;
    public float textSize;

    public SimpleContainer(Context context) {
        super(context);
    }

    public void setTextSize(float textSize) {
        this.titleTextSize = textSize;
    }

    /** The titles in titleList, or else one per page of the bound pager. */
    @Override
    public int getSize() {
        if (titleList != null) {
            return titleList.size();
        }
        return pager == null ? 0 : pager.getItemCounter().getCount();
    }

    /** Fades the strip's right edge (fade > 0), so more tabs read as scrollable. */
    public void setRightFade(int fade) {
        setHorizontalFadingEdgeEnabled(fade > 0);
    }

    @Override
    public CharSequence getTitle(int index) {
        return titleList != null && index < titleList.size() ? titleList.get(index) : "";
    }

    @Override
    public TabItemView createTitleView(Context context, int index) {
        ColorChangeTitleView titleView = new ColorChangeTitleView(context);
        titleView.setText(getTitle(index));
        if (titleTextSize > 0) {
            titleView.setTextSize(titleTextSize);
        }
        return titleView;
    }
}
