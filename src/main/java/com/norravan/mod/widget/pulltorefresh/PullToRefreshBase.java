/*
 * Wraps one child view, built by the subclass and sized to fill this frame, and tracks a single
 * refresh at a time. refresh() consults the optional allow-callback, sets the refreshing flag and
 * notifies the listener with DIRECTION_PULL_DOWN. Later calls are ignored until
 * onRefreshComplete() clears the flag. The mode is only stored and returned here.
 */
package com.norravan.mod.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds one refreshable view. A pull (refresh()) asks the allow-callback, then tells the listener;
 * onRefreshComplete() ends it.
 */
public abstract class PullToRefreshBase<T extends View> extends FrameLayout {
    public static final int DIRECTION_PULL_DOWN = 1;

    public interface OnRefreshListener {
        void onRefresh(int refreshDirection);
    }

    public interface AllowRefreshCallback {
        boolean allowRefresh();
    }

    private final T refreshableView;
    private OnRefreshListener refreshListener;
    private AllowRefreshCallback allowRefreshCallback;
    private int mode;
    private boolean refreshing;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The subclass hook runs inside this constructor, before the subclass's own field
        // initialisers, so an implementation must not depend on its own fields.
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setAllowRefreshCallback(AllowRefreshCallback callback) {
        this.allowRefreshCallback = callback;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** The user pulled down to refresh. */
    public void refresh() {
        // A refresh already in progress, or a callback that returns false, drops the request
        // without telling the listener; with no callback set, refreshing is always allowed.
        if (refreshing || (allowRefreshCallback != null && !allowRefreshCallback.allowRefresh())) {
            return;
        }
        // The flag is set even when no listener is registered, so refresh stays blocked until
        // onRefreshComplete() is called.
        refreshing = true;
        if (refreshListener != null) {
            refreshListener.onRefresh(DIRECTION_PULL_DOWN);
        }
    }

    /**
     * Does not notify anyone; it only lets the next refresh() through.
     */
    public void onRefreshComplete() {
        refreshing = false;
    }
}
