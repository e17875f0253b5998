/*
 * Pager adapter that splits an ordered map into parallel title and fragment lists in insertion
 * order, so index i in both lists is the same page. setTitle ignores out-of-range positions, while
 * getItem and getPageTitle index directly and throw on a bad position.
 */
package com.mironor.album.detail.tab;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DetailPagerAdapter extends FragmentPagerAdapter {
    public List<CharSequence> titles = new ArrayList<>();
    public List<Fragment> fragments = new ArrayList<>();

    public DetailPagerAdapter(FragmentManager fm, LinkedHashMap<CharSequence, Fragment> fragmentMap) {
        super(fm);

        // LinkedHashMap iteration keeps insertion order, which fixes the page order; its keys
        // cannot repeat, so titles are unique.
        for (Map.Entry<CharSequence, Fragment> entry : fragmentMap.entrySet()) {
            titles.add(entry.getKey());
            fragments.add(entry.getValue());
        }
    }

    public void setTitle(int pos, CharSequence title) {
        if (pos >= 0 && pos < getCount()) {
            titles.set(pos, title);
        }
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
