/*
 * Serves a prebuilt list of tab/fragment pairs to a ViewPager2, one page per pair. The list order
 * sets page positions, and its size sets the page count.
 */
package com.lordaren.atool.task.Index;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

import tabmodel.TaskTab;

public class TaskIndexAdapter extends FragmentStateAdapter {
    public final List<Pair<TaskTab, Fragment>> tabs;

    public TaskIndexAdapter(@NonNull Fragment fragment, List<Pair<TaskTab, Fragment>> list) {
        super(fragment);
        this.tabs = list;
    }

    @Override
    public @NonNull Fragment createFragment(int position) {
        return tabs.get(position).second;
    }

    @Override
    public int getItemCount() {
        return tabs.size();
    }
}
