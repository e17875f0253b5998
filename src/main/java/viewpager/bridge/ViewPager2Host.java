/*
 * Adapts a ViewPager2 to PagerHost. Page moves and the current page pass straight to the widget.
 * The item count is read through a counter that wraps the RecyclerView adapter. Page events are
 * relayed from a ViewPager2 callback to the given listener.
 */
package viewpager.bridge;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.indicator.PageChangeListener;

public class ViewPager2Host implements PagerHost {

    public final ViewPager2 viewPager;

    public ViewPager2Host(@NonNull ViewPager2 viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public ItemCounter getItemCounter() {
        // A new counter is built on each call around the adapter set at that moment; with no
        // adapter this returns null, so callers must check.
        RecyclerView.Adapter adapter = viewPager.getAdapter();
        if (adapter != null) {
            return new ViewPager2ItemCounter(adapter);
        }
        return null;
    }

    @Override
    public void setCurrentItem(int page, boolean scroll) {
        viewPager.setCurrentItem(page, scroll);
    }

    @Override
    public void addPageChangeListener(PageChangeListener listener) {
        // Each call registers another callback and none is removed here, so registering a listener
        // twice delivers each event twice. A null listener yields a callback that does nothing.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                if (listener != null) {
                    listener.onPageScrollStateChanged(state);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                if (listener != null) {
                    listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (listener != null) {
                    listener.onPageSelected(position);
                }
            }
        });
    }

    @Override
    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    public static class ViewPager2ItemCounter implements ItemCounter {

        public final RecyclerView.Adapter adapter;

        public ViewPager2ItemCounter(RecyclerView.Adapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getCount() {
            // Reads the adapter's count on every call, so it follows data changes but not a later
            // adapter swap.
            return adapter.getItemCount();
        }
    }
}
