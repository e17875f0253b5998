/*
 * Adapts MyTaskPojo rows onto two item providers registered with the multi-type adapter. The view
 * type chosen at construction applies to every row unless it is negative. In that case each item's
 * uiType picks the provider. Each new view holder's item view is reported to PlaybackController as
 * a "task" element.
 */
package com.lordaren.atool.task.mine;

import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;
import com.lordaren.atool.task.mine.data.MyTaskPojo;

import java.util.List;

import task.mine.launcher.MyTaskWithStatusAdapter;

import app.task.PlaybackController;

public class MyTaskAdapter extends MultipleItemRvAdapter<MyTaskPojo, BaseViewHolder> {

    public MyTaskAdapter(@Nullable List<MyTaskPojo> data, int viewType) {
        super(data);
        this.viewType = viewType;
        // finishInitialize comes after viewType is assigned, because getViewType reads that field.
        finishInitialize();
    }

    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(new MyTaskWithStatusAdapter());
        mProviderDelegate.registerProvider(new task.mine.launcher.MyTaskAdapter());
    }

    @Override
    public BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateDefViewHolder(parent, viewType);
        PlaybackController.getInstance().reportElementEvent(holder.itemView, "task");
        return holder;
    }

    /**
     * Fixed per adapter. MyHistoryTaskFragment's tabs pass 2, while the fragment's default of -1
     * makes each item's uiType decide.
     */
    public final int viewType;

    @Override
    public int getViewType(MyTaskPojo item) {
        // A negative view type lets each item pick its own layout.
        if (viewType < 0) {
            return item.uiType;
        }
        return viewType;
    }
}
