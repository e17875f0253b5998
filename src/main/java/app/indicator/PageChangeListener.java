/*
 * Callbacks for pager page scrolling, page selection and scroll-state changes.
 */
package app.indicator;

/**
 * ViewPager的页面切换状态监听
 */
public interface PageChangeListener {
    void onPageScrolled(int currentPosition, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    // 滑动状态改变时调用
    void onPageScrollStateChanged(int state);
}
