/*
 * Gives a ViewPager2 one TaskContentFragment per tab. Each page gets the shared category plus the
 * tab at its position.
 */
package com.lordaren.atool.task.Index.tab;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import tabmodel.TaskTab;

import com.lordaren.atool.task.Index.content.TaskContentFragment;

import java.util.List;

public class TaskTabAdapter extends FragmentStateAdapter {
    public List<TaskTab> tabs;
    public TaskTab category;

    public TaskTabAdapter(@NonNull Fragment fragment, List<TaskTab> tabs, TaskTab category) {
        super(fragment);
        this.tabs = tabs;
        this.category = category;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // position must lie within tabs. The caller's list is held as given, so the page count
        // follows its size.
        return TaskContentFragment.newInstance(category, tabs.get(position), null);
    }

    @Override
    public int getItemCount() {
        return tabs.size();
    }
}
