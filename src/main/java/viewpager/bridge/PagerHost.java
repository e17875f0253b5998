/*
 * Pager abstraction: move pages, listen for page changes, and read the current page and item
 * count.
 */
package viewpager.bridge;

import app.indicator.PageChangeListener;

public interface PagerHost {

    void setCurrentItem(int page, boolean scroll);

    void addPageChangeListener(PageChangeListener listener);

    ItemCounter getItemCounter();

    int getCurrentItem();
}
