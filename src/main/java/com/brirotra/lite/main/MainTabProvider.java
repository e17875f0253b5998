/*
 * Builds the bottom tab list from two fragment factories found through ServiceLocator, home first
 * and mine second. Each call makes a new list and new fragments, replacing the tabs field. A tab
 * is left out when its factory is not registered or returns null, so the result holds zero to two
 * entries.
 */
package com.brirotra.lite.main;

import android.util.Pair;

import androidx.fragment.app.Fragment;

import com.brirotra.lite.R;

import service.ServiceLocator;
import tab.TabItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 提供首页与“我的”两个 Tab，对应模块不存在时不添加该 Tab。
 */
public class MainTabProvider implements MainTabs.TabProvider {

    public List<Pair<TabItem, Fragment>> tabs;

    @Override
    public List<Pair<TabItem, Fragment>> getTabs() {
        this.tabs = new ArrayList();
        Fragment home = createHomeFragment();
        if (home != null) {
            TabItem tab = new TabItem("首页", R.drawable.icon_main_bottom_home, R.drawable.icon_main_bottom_home_normal, 0, 0);
            this.tabs.add(new Pair(tab, home));
        }
        Fragment mine = createMineFragment();
        if (mine != null) {
            TabItem tab = new TabItem("我的", R.drawable.icon_main_bottom_mine, R.drawable.icon_main_bottom_mine_normal, 0, 0);
            this.tabs.add(new Pair(tab, mine));
        }
        return this.tabs;
    }

    public final Fragment createHomeFragment() {
        // Looks the factory up by its class name; both factories are called with a null argument.
        app.nav.FragmentFactory factory = (app.nav.FragmentFactory)
                ServiceLocator.getInstance().getService(app.nav.FragmentFactory.class.getName());
        return factory != null ? factory.createFragment(null) : null;
    }

    public final Fragment createMineFragment() {
        app.fragment.FragmentFactory factory = (app.fragment.FragmentFactory)
                ServiceLocator.getInstance().getService(app.fragment.FragmentFactory.class.getName());
        return factory != null ? factory.createFragment(null) : null;
    }
}
