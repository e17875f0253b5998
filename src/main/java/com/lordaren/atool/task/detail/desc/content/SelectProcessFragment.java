/*
 * Shows steps as a vertical timeline in a RecyclerView that onCreateView builds in code, without a
 * layout file. Each row shows a name, a type text and an icon loaded from the item's value. A
 * timeline segment in each row is styled by whether the row is first, last or in between. The list
 * is stored by reference, and the adapter takes its size once when it is created.
 */
package com.lordaren.atool.task.detail.desc.content;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norravan.mod.widget.TimelineView;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.ReportAndroidXFragment;
import com.lordaren.atool.task.R;

import app.ui.DensityUtils;

import java.util.List;

import app.model.TagItem;

import app.image.ImageLoader;

public class SelectProcessFragment extends ReportAndroidXFragment {

    public List<TagItem> processes = null;

    public static SelectProcessFragment newInstance(List<TagItem> processes) {
        SelectProcessFragment fragment = new SelectProcessFragment();
        // Not copied; the adapter made in onCreateView fixes its item count from this list at that
        // point.
        fragment.processes = processes;
        return fragment;
    }

    @Nullable @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Created directly, so there is no later findViewById step; it is registered with the
        // report collector like an inflated view.
        RecyclerView rv = new RecyclerView(inflater.getContext());
        rv.setPadding(0, 0, 0, DensityUtils.dpToPx(40.0F));
        rv.setClipToPadding(false);
        rv.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        rv.setAdapter(new ProcessAdapter(processes));
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, rv);
        return rv;
    }

    public static class ProcessAdapter extends BaseQuickAdapter<TagItem, BaseViewHolder> {

        /**
         * Snapshot of the list size from the constructor; it does not follow later additions or
         * removals, and the last-row check compares against it.
         */
        public final int itemCount;

        public ProcessAdapter(@Nullable List<TagItem> data) {
            super(R.layout.task_detail_content_select_process_item, data);
            // Null data counts as zero items, so no position can match the last-row branch.
            this.itemCount = data != null ? data.size() : 0;
        }

        @Override
        public void convert(BaseViewHolder holder, TagItem item) {
            holder.setText(R.id.time_tv, item.name);
            holder.setText(R.id.desc_tv, item.type);
            SimpleDraweeView iv = holder.getView(R.id.icon_iv);
            // The item's value field is treated as the image URL for the icon.
            ImageLoader.getLoader().loadUrl(iv, item.value, null);
            bindTimeline(holder);
        }

        /**
         * Picks the line type by comparing the holder's adapter position with itemCount.
         */
        public final void bindTimeline(BaseViewHolder helper) {
            TimelineView timelineView = helper.getView(R.id.time_line);
            int pos = helper.getAdapterPosition();
            // line type: 1 for the first item, 2 for the last, 0 otherwise
            if (pos == 0) {
                // The first-row check runs before the last-row check, so a single row gets type 1
                // rather than 2; with three rows, positions 0, 1, 2 get types 1, 0, 2.
                timelineView.setLineType(1);
            } else if (pos == itemCount - 1) {
                timelineView.setLineType(2);
            } else {
                timelineView.setLineType(0);
            }
        }
    }
}
