/*
 * Backs a tab page. selectTab asks DefaultTabLoader for tabs and passes them straight to the view,
 * and openTabPage may start a scheme route. register and unregister attach accountObserver to the
 * EventBus. For type 1 pages, logout and user-info updates re-apply the header with the current
 * aptitude status. Work is dropped when the view is null.
 */
package com.lordaren.atool.task.Index.tab;

import app.account.AccountObserver;
import app.account.AccountObserverHelper;
import event.EventBus;
import scheme.SchemeRouter;
import app.task.PlaybackController;

public class TabPresenterImpl implements TaskTabContract.TabPresenter {


    public final TaskTabContract.TabView view;
    public final int type;
    public final TaskTabContract.TabLoader loader;

    public TabPresenterImpl(TaskTabContract.TabView view, int type) {
        this.view = view;
        this.type = type;
        this.loader = new DefaultTabLoader();
    }

    @Override
    public void selectTab(int type) {
        if (isViewGone()) {
            return;
        }
        // The method reference adapts the view to OnTabsLoadedListener. The requested type goes to
        // the loader.
        loader.load(type, view::onCategoriesLoaded);
    }

    @Override
    public void openTabPage(int categoryId) {
        // Routes only for id 1, and only while the aptitude status is not 2; every other case does
        // nothing.
        if (categoryId == 1 && getCategoryId() != 2) {
            SchemeRouter.createRequest("tmpodcast://open/mine/aptitude_home").start();
        }
    }

    public static int getType(TabPresenterImpl presenter) {
        return presenter.type;
    }

    public static boolean isDetached(TabPresenterImpl presenter) {
        return presenter.isViewGone();
    }

    public static TaskTabContract.TabView getView(TabPresenterImpl presenter) {
        return presenter.view;
    }

    @Override
    public int getCategoryId() {
        // Returns the aptitude status from PlaybackController. The view uses it as the header style
        // scene.
        return PlaybackController.getInstance().getAptitudeStatus();
    }

    /**
     * view is final, so this holds only when the constructor got a null view.
     */
    public final boolean isViewGone() {
        return view == null;
    }

    @Override
    public void register() {
        EventBus.getInstance().register(AccountObserver.classGetter, accountObserver);
    }

    @Override
    public void unregister() {
        EventBus.getInstance().unregister(AccountObserver.classGetter, accountObserver);
    }

    public final AccountObserver accountObserver = new AccountObserver() {
        @Override
        public void IAccountMgrObserver_OnLogout(boolean kicked) {
            // Header restyling applies to type 1 pages only, and onUserInfoUpdated sends the same
            // (type, status) pair.
            if (getType(TabPresenterImpl.this) != 1) {
                return;
            }
            if (isDetached(TabPresenterImpl.this)) {
                return;
            }
            getView(TabPresenterImpl.this).onHeaderOffset(getType(TabPresenterImpl.this), getCategoryId());
        }

        // Account changes, token changes and errors leave this presenter untouched.
        @Override
        public void onAccountChanged() {

        }

        @Override
        public void onUserInfoUpdated() {
            if (getType(TabPresenterImpl.this) != 1) {
                return;
            }
            if (isDetached(TabPresenterImpl.this)) {
                return;
            }
            getView(TabPresenterImpl.this).onHeaderOffset(getType(TabPresenterImpl.this), getCategoryId());
        }

        @Override
        public void onLogin() {
            AccountObserverHelper.registerObserver(this);
        }

        @Override
        public void onTokenChanged(String token) {

        }

        @Override
        public void onError(String type) {

        }
    };

}
