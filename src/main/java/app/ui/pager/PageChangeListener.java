/*
 * Pager callbacks for scroll start and end, scroll offsets, and page selection.
 */
package app.ui.pager;

public interface PageChangeListener {

  void onPageScrollStart();

  void onPageScrollEnd();

  void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

  void onPageSelected(int position);
}
