/*
 * Binds the exposure tracker to a RecyclerView with a LinearLayoutManager. The constructor
 * installs a scroll listener that first forwards to an optional external listener, then updates
 * the visible range, reports it once on the first scroll callback with data, and feeds scroll
 * states to the 500 ms check. reportVisible queues the items between firstVisible and lastVisible,
 * while reportOnLayout does the same on a posted run and immediately flushes the batches as
 * events.
 */
package app.list;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import report.ReportContext;

/**
 * Tracks the visible items of a RecyclerView and reports their exposure.
 *
 * Forwards scroll events to an optional listener and updates the visible
 * range on scroll.
 */

public abstract class ScrollableListAdapter<T> extends ItemExposureTracker<T> {
    public RecyclerView recyclerView;
    public RecyclerView.OnScrollListener scrollListener;
    /**
     * The caller's list is kept by reference, so addItems also changes that list.
     */
    public List<T> items;

    public ScrollableListAdapter(RecyclerView recyclerView, List<T> items, ReportContext pageInfo) {
        super(pageInfo);
        this.recyclerView = recyclerView;
        this.items = items;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                RecyclerView.OnScrollListener listener = scrollListener;
                if (listener != null) {
                    listener.onScrollStateChanged(recyclerView, newState);
                }
                onScrollState(newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                RecyclerView.OnScrollListener listener = scrollListener;
                if (listener != null) {
                    listener.onScrolled(recyclerView, dx, dy);
                }
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager == null) {
                    return;
                }
                // Other layout managers leave the range and reporting untouched.
                if (layoutManager instanceof LinearLayoutManager) {
                    firstVisible = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    // The end of the range counts only fully visible items, while the start
                    // includes a partly visible first row.
                    lastVisible = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
                    // After the first report with data, later scrolls only update the range;
                    // exposure then comes from the idle check in onScrollState.
                    if (!needsReport) {
                        return;
                    }
                    if (ScrollableListAdapter.this.items == null || ScrollableListAdapter.this.items.size() <= 0) {
                        return;
                    }
                    reportVisible();
                    needsReport = false;
                }
            }
        });
    }

    @Override
    public void reportVisible() {
        try {
            if (items == null) {
                return;
            }
            // Inclusive range, and positions beyond the list are skipped. Example: first 2, last 5
            // with four items queues items 2 and 3 only.
            int lastReportIndex = this.firstVisible;
            while (lastReportIndex <= this.lastVisible) {
                if (lastReportIndex < items.size()) {
                    report(items.get(lastReportIndex));
                }
                lastReportIndex++;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void addItems(List<T> itemList) {
        if (this.items != null) {
            this.items.addAll(itemList);
        }
    }

    @Override
    public View getContainer() {
        return recyclerView;
    }

    public void reportOnLayout() {
        // Posted to run later on the view's thread, so the positions reflect the layout done by
        // then; unlike scroll-driven reports, this sends the events at once.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager == null) {
                    return;
                }
                if (layoutManager instanceof LinearLayoutManager) {
                    firstVisible = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    lastVisible = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
                    reportVisible();
                    flushBatches();
                }
            }
        });
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public void setScrollListener(RecyclerView.OnScrollListener listener) {
        this.scrollListener = listener;
    }
}
