package loadmore;

import com.chad.library.adapter.base.loadmore.LoadMoreView;

/**
 * Base of the app's load-more footers: a footer layout holding a loading, a load-failed (tap to
 * retry) and a no-more view, each named by the subclass.
 */
public abstract class BaseLoadMoreView extends LoadMoreView {
}
