/*
 * Pager adapter over a list of (tab, fragment) pairs that serves the fragment half by position. It
 * also lets the host forward pause and resume to every fragment already added to a
 * FragmentManager. A null list reports zero pages.
 */
package com.brirotra.lite.main;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

import tab.TabItem;

public class HomePageAdapter extends FragmentPagerAdapter {

    public List<Pair<TabItem, Fragment>> pages;

    public HomePageAdapter(FragmentManager fragmentManager, List<Pair<TabItem, Fragment>> pages) {
        super(fragmentManager);
        this.pages = pages;
    }

    /** 暂停所有已添加的页面。 */
    public void pauseAll() {
        // Null entries are skipped, and only fragments that are currently added get the callback.
        for (Pair<TabItem, Fragment> item : pages) {
            if (item == null || item.second == null) {
                continue;
            }
            Fragment item1 = item.second;
            if (item1.isAdded()) {
                item1.onPause();
            }
        }
    }

    /** 恢复所有已添加的页面。 */
    public void resumeAll() {
        for (Pair<TabItem, Fragment> item : pages) {
            if (item == null || item.second == null) {
                continue;
            }
            Fragment item1 = item.second;
            if (item1.isAdded()) {
                item1.onResume();
            }
        }
    }

    /** 按下标取页面 Fragment。 */
    public Fragment getPage(int index) {
        // Only a null list is handled here; an index outside the list throws.
        return pages != null ? pages.get(index).second : null;
    }

    public boolean containsFragment(Fragment fragment) {
        for (Pair<TabItem, Fragment> item : pages) {
            // Compares by identity, not equals, and expects pages to be non-null.
            if (item != null && fragment == item.second) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getCount() {
        if (this.pages == null) {
            return 0;
        }
        return pages.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return this.pages.get(position).second;
    }
}
