/*
 * Configures a tab indicator container. The constructor turns on transform mode. o builds a
 * CirclePagerTitleView for each position, with black30 text when normal, white when selected, 20
 * dp side padding and 14 sp text. x returns indicator options with smooth scrolling, a corner
 * radius of 3 and linear interpolators for both indicator and scroll movement.
 */
package com.mironor.album.albummgr.widget.indicator;

import android.content.Context;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;

import app.feed.util.ViewUtil;
import app.indicator.IndicatorOptions;
import app.indicator.TabItemView;

import com.norravan.mod.widget.indicator.ui.simple.SimpleContainer;
import com.mironor.album.R;

public class CircleContainer extends SimpleContainer {
    public CircleContainer(@NonNull Context context) {
        super(context);
        setTransform(true);
    }

    @Override
    public TabItemView o(Context context, int position) {
        //title
        CirclePagerTitleView pagerTitleView = new CirclePagerTitleView(context);
        pagerTitleView.setNormalColorRid(R.color.black30);
        pagerTitleView.setSelectedColorRid(R.color.white);

        // The title comes from y's entry at this position when y is non-null and has more than
        // position entries. Otherwise y(position) supplies it.
        if (y != null && y.size() > position) {
            pagerTitleView.setText(y.get(position));
        } else {
            pagerTitleView.setText(y(position));
        }

        // The padding is converted from dp to pixels. Top and bottom padding stay 0.
        int pxPadding = ViewUtil.dpToPx(20.0);
        pagerTitleView.setPadding(pxPadding, 0, pxPadding, 0);
        pagerTitleView.setTextSize(14);
        return pagerTitleView;
    }

    @Override
    public IndicatorOptions.Builder x() {
        //indicator
        return new IndicatorOptions.Builder()
                .setSmoothScroll(true)
                .setCornerRadius(3)
                .setSelectedColor(ViewUtil.dpToPx(-10.0))

                .setNormalColor(ViewUtil.dpToPx(5.0))

                .setIndicatorInterpolator(new LinearInterpolator())
                .setScrollInterpolator(new LinearInterpolator());
    }
}
