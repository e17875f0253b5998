/*
 * Answers every request, whatever its type, with one fixed tab whose id is 0, delivered
 * synchronously. A null callback makes load do nothing.
 */
package com.lordaren.atool.task.Index.tab;

import tabmodel.TaskTab;

import java.util.ArrayList;
import java.util.List;

public class DefaultTabLoader implements TaskTabContract.TabLoader {

    @Override
    public void load(int type, TaskTabContract.OnTabsLoadedListener callback) {
        if (callback == null) return;

        List<TaskTab> tabs = new ArrayList<>();
        tabs.add(new TaskTab(0, "全部"));
        callback.onTabsLoaded(tabs);
    }
}
