/*
 * Declares an indicator view that follows page scroll events, reports its color and holds a
 * replaceable list of tab items.
 */
package app.indicator;

import app.tab.TabItem;

import java.util.List;

public interface IndicatorView {
    void onPageScrollStateChanged(int state);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    /**
     * 获取指示器颜色
     */
    int getIndicatorColor();

    void setTabs(List<TabItem> items);

    void clearTabs();
}
