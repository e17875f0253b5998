package loader;

import java.util.Map;

/**
 * Page numbers of a paged list that may start in the middle: load-more asks for the page after
 * the last one loaded, pull-to-refresh for the one before the first.
 */
public abstract class PageLoader {
    private final int pageSize;
    private int firstPage;
    private int nextPage;
    private int loadedCount = -1;
    private Object nextCursor;

    public PageLoader(int page, int pageSize) {
        this.firstPage = page;
        this.nextPage = page;
        this.pageSize = pageSize;
    }

    public abstract String getUrl(int pageNum, int pageSize);

    /** The next page to load. */
    public String getUrl() {
        return getUrl(nextPage, pageSize);
    }

    /** The page before the first one shown. */
    public String getRefreshUrl() {
        return getUrl(firstPage - 1, pageSize);
    }

    /** Body fields; null sends a GET. */
    public Map<String, String> getParams() {
        return null;
    }

    /** A page came back with this many items. */
    public void setLoadedCount(int count) {
        loadedCount = count;
        nextPage++;
    }

    public int getLoadedCount() {
        return loadedCount;
    }

    /** A full page came back last time, so there may be more. */
    public boolean hasMore() {
        return loadedCount >= pageSize;
    }

    public boolean hasPrevPage() {
        return firstPage > 1;
    }

    /** The page before the first one was shown. */
    public void nextPage() {
        firstPage--;
    }

    public void setNextCursor(Object nextCursor) {
        this.nextCursor = nextCursor;
    }

    public Object getNextCursor() {
        return nextCursor;
    }
}
