/*
 * Drives paged loading of one mode's task list. loadPage picks a strategy by page type, and each
 * strategy takes the next URL from the PagedRequest and hands it to fetchPage. The
 * TaskContentLoader answers into deliverList, which advances the pager by the item count before
 * passing the list to the view. The pager is replaced on every reload, and its URLs are built from
 * the mode through TaskUrls. In mode 1, register also adds a progress listener; both it and the
 * account observer's token callback reload the first page unless the presenter is released.
 */
package com.lordaren.atool.task.Index.content;

import java.util.List;

import app.account.AccountObserver;
import app.account.AccountObserverHelper;
import event.EventBus;
import app.nav.ProgressListener;
import paging.PagedRequest;
import app.task.TaskUrls;

public class TaskContentPresenter implements TaskContentContract.ContentController {
    public final int pageSize;
    public final int mode;
    public final TaskContentContract.ContentView view;
    public final TaskContentContract.ContentFetcher loader;
    public PagedRequest pager;
    public final ProgressListener tickListener = new ProgressListener() {
        @Override
        public void onProgress(long value) {
            if (isHostGone(TaskContentPresenter.this)) {
                return;
            }
            loadPage(0);
        }
    };

    /**
     * Runs as fetchPage's callback. A null list is counted as 0 items for the pager, and pageType
     * is echoed back so the view can tell a reload from an append.
     */
    private void deliverList(int pageType, List items) {
        pager.onPageLoaded(items == null ? 0 : items.size());
        view.onDataLoaded(items, pageType);
    }

    public TaskContentPresenter(TaskContentContract.ContentView view, int mode,
                                int pageSize) {
        this.loader = new TaskContentLoader(mode, pageSize);
        this.view = view;
        this.mode = mode;
        this.pageSize = pageSize;
        this.pager = createPager();
    }

    /**
     * Type 0 restarts paging only when canLoadInit allows it. Type 1 fetches only while hasMore is
     * true and otherwise calls onLoadEnd. Type 2 fetches the next page unconditionally. Any other
     * value hands the view a null list with type -1. A released presenter ignores every call.
     */
    @Override
    public void loadPage(int pageType) {
        if (isReleased()) {
            return;
        }
        if (pageType == 0) {
            if (pager.canLoadInit()) {
                reloadPage(pageType);
            }
        } else if (pageType == 1) {
            loadIfAvailable(pageType);
        } else if (pageType == 2) {
            loadMore(pageType);
        } else {
            view.onDataLoaded(null, -1);
        }
    }

    public final void loadMore(int pageType) {
        String url = pager.nextUrl();
        fetchPage(url, pageType);
    }

    public final void loadIfAvailable(int pageType) {
        if (!pager.hasMore()) {
            view.onLoadEnd();
            return;
        }
        String url = pager.nextUrl();
        fetchPage(url, pageType);
    }

    /**
     * Replacing the pager first makes paging restart at its first page and drops the old pager's
     * progress.
     */
    public final void reloadPage(int pageType) {
        pager = createPager();
        String url = pager.nextUrl();
        fetchPage(url, pageType);
    }

    public static int getMode(TaskContentPresenter presenter) {
        return presenter.mode;
    }

    public static boolean isHostGone(TaskContentPresenter presenter) {
        return presenter.isReleased();
    }

    /**
     * Starts at 1 with limit 50, independent of the pageSize handed to the loader. The mode is
     * read each time a URL is built.
     */
    public final PagedRequest createPager() {
        return new PagedRequest(1, 50) {
            @Override
            public String buildUrl(int pageNum, int limit) {
                return TaskUrls.buildTaskListUrl(getMode(TaskContentPresenter.this), pageNum, limit);
            }
        };
    }

    @Override
    public void register() {
        if (mode == 1) {
            EventBus.getInstance().register(ProgressListener.classGetter, tickListener);
        }
        EventBus.getInstance().register(AccountObserver.classGetter, accountObserver);
    }

    @Override
    public void unregister() {
        if (mode == 1) {
            EventBus.getInstance().unregister(ProgressListener.classGetter, tickListener);
        }
        EventBus.getInstance().unregister(AccountObserver.classGetter, accountObserver);
    }

    public final AccountObserver accountObserver = new AccountObserver() {
        @Override
        public void onTokenChanged(String token) {
            if (isHostGone(TaskContentPresenter.this)) {
                return;
            }
            loadPage(0);
        }

        @Override
        public void onAccountChanged() {
            AccountObserverHelper.notifyLogin(this);
        }

        @Override
        public void onUserInfoUpdated() {
            AccountObserverHelper.unregisterObserver(this);
        }

        @Override
        public void onLogin() {
            AccountObserverHelper.registerObserver(this);
        }

        @Override
        public void IAccountMgrObserver_OnLogout(boolean kicked) {
            AccountObserverHelper.setLoginState(this, kicked);
        }

        @Override
        public void onError(String type) {
            AccountObserverHelper.addTokenObserver(this, type);
        }
    };

    /**
     * loader is always created in the constructor, so this is true only when a null view was
     * passed in.
     */
    public final boolean isReleased() {
        return view == null || loader == null;
    }

    public final void fetchPage(String url, int pageType) {
        loader.fetch(url, items -> deliverList(pageType, items));
    }
}
