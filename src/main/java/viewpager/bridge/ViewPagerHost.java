/*
 * Adapts a classic ViewPager to PagerHost in the same way as ViewPager2Host. Page moves and the
 * current page go straight to the widget, counts come from the PagerAdapter, and page events are
 * relayed to the listener given at each registration.
 */
package viewpager.bridge;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.indicator.PageChangeListener;

public class ViewPagerHost implements PagerHost {

    public final ViewPager viewPager;

    public ViewPagerHost(@NonNull ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public ItemCounter getItemCounter() {
        // Returns null when no adapter is set, otherwise a new counter around the current adapter.
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter != null) {
            return new PagerAdapterCounter(adapter);
        }
        return null;
    }

    @Override
    public void setCurrentItem(int page, boolean scroll) {
        viewPager.setCurrentItem(page, scroll);
    }

    @Override
    public void addPageChangeListener(PageChangeListener listener) {
        // Each call adds a listener that is never removed here, so repeated calls relay each event
        // once per call.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (listener != null) {
                    listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (listener != null) {
                    listener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (listener != null) {
                    listener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    @Override
    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    public static class PagerAdapterCounter implements ItemCounter {

        public final PagerAdapter adapter;

        public PagerAdapterCounter(@NonNull PagerAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getCount() {
            // The count is read live from the adapter this counter holds.
            return adapter.getCount();
        }
    }
}
