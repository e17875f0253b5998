/*
 * Turns each TaskTab into a ViewPager2 page. Type 0 becomes a content-requirement fragment with
 * the payload's items, and type 1 a make-requirement fragment with its links. Any other type
 * becomes a content-requirement fragment given null.
 */
package com.lordaren.atool.task.taskmaterial;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.model.ContentPayload;
import tabmodel.TaskTab;

import com.lordaren.atool.task.detail.desc.content.ContentRequireFragment;
import com.lordaren.atool.task.detail.desc.content.MakeRequireFragment;

import java.util.List;

public class TaskMaterialViewPagerAdapter extends FragmentStateAdapter {
    public List<TaskTab> materials;

    public TaskMaterialViewPagerAdapter(@NonNull Fragment fragment, List<TaskTab> array) {
        super(fragment);
        materials = array;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        TaskTab tab = materials.get(position);
        // A payload that is not a ContentPayload, including null, passes null to the fragment.
        Object localPayload = tab.getPayload();
        int type = tab.getType();
        switch(type){
            case 0:
                return ContentRequireFragment.newInstance(localPayload instanceof ContentPayload?((ContentPayload) localPayload).items : null);
            case 1:
                return MakeRequireFragment.newInstance(localPayload instanceof ContentPayload?((ContentPayload) localPayload).links : null);
                default:
                return ContentRequireFragment.newInstance(null);
        }
    }

    @Override
    public int getItemCount() {
        return materials.size();
    }

    /**
     * The fragment's tab container calls this for each position to label its tabs.
     */
    public String getTabTitle(int position) {
        return materials.get(position).getTitle();
    }
}
