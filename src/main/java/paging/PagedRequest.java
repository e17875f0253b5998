package paging;

/**
 * Page cursor of a paged list: nextUrl() gives the URL of the page to fetch, onPageLoaded(count)
 * moves on; a page shorter than the page size is the last one.
 */
public abstract class PagedRequest {
    private final int pageSize;
    private int page;
    private boolean hasMore = true;
    private boolean loading;

    public PagedRequest(int firstPage, int pageSize) {
        this.page = firstPage;
        this.pageSize = pageSize;
    }

    public abstract String buildUrl(int page, int pageSize);

    public String nextUrl() {
        loading = true;
        return buildUrl(page, pageSize);
    }

    /** An initial load may start while no page request is running. */
    public boolean canLoadInit() {
        return !loading;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public void onPageLoaded(int count) {
        loading = false;
        hasMore = count >= pageSize;
        if (count > 0) {
            page++;
        }
    }
}
