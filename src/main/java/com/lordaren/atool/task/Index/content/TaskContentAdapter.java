/*
 * RecyclerView adapter for task items that picks a row layout per item through registered
 * providers. Each item's getItemType value selects the provider, and both providers receive the
 * same ReportContext.
 */
package com.lordaren.atool.task.Index.content;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;

import item.BaseItem;

import java.util.List;

import provider.TaskCardProvider;
import provider.TaskRowProvider;

import report.ReportContext;

public class TaskContentAdapter<T extends BaseItem> extends MultipleItemRvAdapter<T, BaseViewHolder> {
    public final ReportContext listener;

    public TaskContentAdapter(@Nullable List<T> data, ReportContext reporter) {
        super(data);
        this.listener = reporter;
        // registerItemProvider builds the providers from this.listener, and finishInitialize
        // triggers that call, so the field has to be set first.
        finishInitialize();
    }

    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(new TaskCardProvider(this.listener));
        mProviderDelegate.registerProvider(new TaskRowProvider(this.listener));
    }

    @Override
    public int getViewType(T data) {
        return data.getItemType();
    }

    @Override
    public void setNewData(@Nullable List<T> data) {
        super.setNewData(data);
    }
}
