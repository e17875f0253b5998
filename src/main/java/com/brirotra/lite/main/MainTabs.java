/*
 * Splits the tab setup into a host, a provider that builds (tab, fragment) pairs, and a binder
 * that is bound to a host and then hands out the provider's tabs.
 */
package com.brirotra.lite.main;

import android.util.Pair;

import androidx.fragment.app.Fragment;

import java.util.List;

import tab.TabItem;

/**
 * Tab 方案的抽象接口，解耦宿主（TabHost）、数据源（TabProvider）与协调者（TabBinder）。
 */
public interface MainTabs {

    String HOME_TITLE = "首页";
    String LISTEN_TITLE = "我听";
    String WELFARE_TITLE = "福利";
    String MINE_TITLE = "我的";

    interface TabHost {

    }

    interface TabProvider {
        List<Pair<TabItem, Fragment>> getTabs();
    }

    interface TabBinder {
        void bind(TabHost host);

        List<Pair<TabItem, Fragment>> getTabs();
    }

}
