/*
 * Pager adapter over a list of nav items, each carrying its own fragment and display data.
 * replaceItems swaps the list and notifies, and notifyDataSetChanged sets refreshCount to the item
 * count. The next that many getItemPosition calls then return POSITION_NONE, so the pager rebuilds
 * those pages instead of keeping old ones. Titles come from each item's show data.
 */
package com.syrinor.indexpage.index;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.home.feed.HomeItem;
import app.home.feed.ShowData;

import java.util.ArrayList;
import java.util.List;

public class IndexPageAdapter extends FragmentPagerAdapter {
    public List<HomeItem> items;
    // 需要刷新的Fragment的数量，用来控制Fragment是否需要刷新
    public int refreshCount = 0;


    public IndexPageAdapter(FragmentManager fm, List<HomeItem> data) {
        super(fm);
        if (data == null) {
            items = new ArrayList<>();
        } else {
            // Copies the given list, so later changes to the caller's list don't reach the
            // adapter.
            items = new ArrayList<>(data);
        }
    }

    public Fragment getFragment(int position) {
        if (items == null) {
            return null;
        }
        // Positions at or past the end give null instead of throwing.
        if (position < items.size()) {
            return items.get(position).fragment;
        }
        return null;
    }

    public void replaceItems(List<HomeItem> result) {
        items.clear();
        // result must not be null, since addAll would throw on it.
        items.addAll(result);
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        if (refreshCount > 0) {
            refreshCount--;
            // With 3 items, the first 3 calls after a notify return POSITION_NONE, and later calls
            // fall back to the default.
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (items == null) {
            return "";
        }
        if (position < items.size()) {
            ShowData showData = items.get(position).showData;
            // PIC and ICON types return their url as the title; every other type returns its name.
            if ("PIC".equals(showData.type) || "ICON".equals((showData.type))) {
                return showData.url;
            }
            return showData.name;
        }
        return "";
    }

    @Override
    public void notifyDataSetChanged() {
        refreshCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return items.get(position).fragment;
    }

}
