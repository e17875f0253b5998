/*
 * Bridges a horizontally paging RecyclerView to a BannerIndicator. Once the indicator binds its
 * PageScrollListener, a scroll listener on the RecyclerView turns the accumulated horizontal
 * scroll into page-to-page progress calls, and each idle settle resyncs the page index from the
 * PagerSnapHelper's snapped view. The offset and position fields are shared by that scroll
 * listener, setCurrentItem and setData, and the last two reset them to a page boundary. Page count
 * and per-page indicator colors come from the HasFontColor list.
 */
package app.banner;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.syrinor.indexpage.index.banner.ind.BannerIndicator;

import app.ui.DensityUtils;

import java.util.List;

public class BannerScrollListener extends BannerIndicator.IndicatorAdapter {

    private RecyclerView recyclerView;
    private PagerSnapHelper snapHelper;
    /**
     * Total horizontal scroll in pixels since the last reset; page boundaries fall on multiples of
     * the page width.
     */
    private int offset = 0;
    private List<? extends HasFontColor> items;
    private BannerIndicator.PageScrollListener indicatorCallback;
    /**
     * Index of the page that the offset is currently measured from.
     */
    private int position = 0;

    public BannerScrollListener(@NonNull RecyclerView recyclerView, @NonNull PagerSnapHelper snapHelper,
                                @NonNull List<? extends HasFontColor> items) {
        super();
        this.recyclerView = recyclerView;
        this.snapHelper = snapHelper;
        this.items = items;
    }

    @Override
    public void onListenerBound(BannerIndicator.PageScrollListener listener) {
        // Kept so that setCurrentItem and setData can report to the indicator outside of scroll
        // events.
        this.indicatorCallback = listener;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager == null) {
                    return;
                }
                final View snapView = snapHelper.findSnapView(layoutManager);
                int currentPosition = 0;
                if (snapView != null) {
                    currentPosition = layoutManager.getPosition(snapView);
                }
                // Only the idle state is reported, and position is then overwritten from the
                // snapped view, or set to 0 when no view is snapped.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    position = currentPosition;
                    if (listener != null) {
                        listener.onPageScrolled(position, position, position * recyclerView.getWidth());
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Excludes padding. It is zero before layout, and returning then avoids dividing
                // by zero below.
                final int scrollWidth = recyclerView.getWidth() - recyclerView.getPaddingLeft() -
                        recyclerView.getPaddingRight();
                if (scrollWidth == 0) {
                    return;
                }
                // Example with a page width of 1000 and position 0: dx 300 gives an offset of 300,
                // which is past decimal 0 but not by more than a page, so target 1 and percent
                // 0.3. A further dx of 800 gives 1100, which moves decimal to 1000 and position to
                // 1, so target 2 and percent 0.1.
                offset += dx;
                float decimal = position * scrollWidth;
                // Nothing is reported when the offset sits exactly on a page boundary, offset 0
                // included.
                if (offset % scrollWidth == 0) {
                    return;
                }
                int targetPos;
                if (offset > decimal) {
                    if (offset - decimal > scrollWidth) {
                        decimal += scrollWidth;
                        position++;
                    }
                    targetPos = position + 1;
                } else {
                    if (decimal - offset > scrollWidth) {
                        decimal -= scrollWidth;
                        position--;
                    }
                    targetPos = position - 1;
                }
                // Fraction of the way from the current page toward targetPos, from 0 up to 1.
                float percent = Math.abs(offset - decimal) / scrollWidth;
                if (listener != null) {
                    listener.onPageScrolled(position, targetPos, percent);
                }
            }

        });
    }

    @Override
    public void setCurrentItem(int item) {
        if (recyclerView == null) {
            return;
        }
        // An index at or past the list size is ignored; otherwise offset jumps to the start of
        // that page and position follows.
        if (items != null && items.size() > item) {
            offset = recyclerView.getWidth() * item;
            position = item;
            if (indicatorCallback != null) {
                indicatorCallback.onPageScrolled(item, item, recyclerView.getWidth() * item);
            }
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getColor(int position) {
        // Returns -1, which is opaque white as an ARGB int, for indexes past the end of the list.
        if (items.size() > position) {
            return items.get(position).getFontColor();
        }
        return -1;
    }

    @Override
    public BannerIndicator.IndicatorConfig getConfig() {
        // Indicator dot sizes are given in dp and converted to pixels for the current screen.
        return new BannerIndicator.IndicatorConfig()
                .setLargeSize(DensityUtils.dpToPx(9.5f))
                .setMediumSize(DensityUtils.dpToPx(4.0f))
                .setSmallSize(DensityUtils.dpToPx(1.75f));
    }

    /**
     * Swapping the list resets tracking to page 0, so the next scroll is measured from the start;
     * the indicator is told only if it has already bound.
     */
    public void setData(@NonNull List<? extends HasFontColor> items) {
        this.items = items;
        offset = 0;
        position = 0;
        if (indicatorCallback != null) {
            indicatorCallback.onPageScrolled(0, 0, 0 * recyclerView.getWidth());
        }
    }
}
