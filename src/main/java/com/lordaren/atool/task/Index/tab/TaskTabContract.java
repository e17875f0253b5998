/*
 * Groups the tab page's interfaces. The presenter asks a TabLoader, the loader answers through
 * OnTabsLoadedListener, and the result reaches the TabView.
 */
package com.lordaren.atool.task.Index.tab;

import tabmodel.TaskTab;

import java.util.List;

public interface TaskTabContract {
    interface TabPresenter {

        void register();

        void unregister();

        void selectTab(int type);

        int getCategoryId();

        void openTabPage(int categoryId);
    }

    interface TabView {
        void onCategoriesLoaded(List<TaskTab> tabs);

        /**
         * TabPresenterImpl passes the page type first and the aptitude status second.
         */
        void onHeaderOffset(int category, int offset);
    }

    interface TabLoader {
        void load(int type, OnTabsLoadedListener callback);
    }

    interface OnTabsLoadedListener {
        void onTabsLoaded(List<TaskTab> tabs);
    }
}
