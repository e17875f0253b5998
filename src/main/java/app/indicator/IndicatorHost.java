/*
 * Declares what a tab indicator host must do: follow pager scroll and selection events, attach a
 * pager and tab listener, reset, refresh tabs, select one.
 */
package app.indicator;

import app.callback3.TransferListener;
import viewpager.bridge.PagerHost;

public interface IndicatorHost {
    void onPageScrollStateChanged(int state);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void setOnTabSelectedListener(TransferListener tabSelectedListener);

    void setViewPager(PagerHost viewPager);

    void reset();

    void updateTabs();

    void setCurrentTab(int currentTab);
}
