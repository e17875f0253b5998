/*
 * Binds publish-calendar rows for a RecyclerView. calendarType picks the planned look (2) or the
 * published look for every row. convert fills the date, weekday and episode range, then asks
 * updateTimeline for the node shape. setData replaces the list on page 1 or appends otherwise, and
 * records the size of the latest page in itemCount, which updateTimeline compares positions
 * against.
 */
package com.lordaren.atool.task.taskmaterial;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norravan.mod.widget.TimelineView;
import com.lordaren.atool.task.R;
import com.lordaren.atool.task.taskmaterial.model.TaskCalendarInfo;

import java.util.List;

public class TaskCalendarAdapter extends BaseQuickAdapter<TaskCalendarInfo.DataDTO.ListDTO, BaseViewHolder> {
    public final Context context;
    /**
     * Holds the size of the last list passed to setData, not the total of all loaded rows.
     */
    public int itemCount;
    public int calendarType;


    public TaskCalendarAdapter(Context context, int calendarType) {
        super(R.layout.task_item_calendar_layout, null);
        this.context = context;
        this.calendarType = calendarType;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void convert(BaseViewHolder holder, TaskCalendarInfo.DataDTO.ListDTO item) {
        if (item == null) return;
        // Dashes in the day are shown as dots, so "x-y" displays as "x.y".
        if (item.getDay().contains("-")) {
            String day = item.getDay().replaceAll("-", ".");
            holder.setText(R.id.tv_date, day);
        } else {
            holder.setText(R.id.tv_date, item.getDay());
        }


        ImageView imgType = holder.getView(R.id.iv_type);
        holder.setText(R.id.tv_week, item.getWeek());
        TimelineView timeLine = holder.getView(R.id.time_line);
        CardView card = holder.getView(R.id.cardview);
        List<?> contentList = item.getContent();
        String content = "";
        // Type 2 is planned, and any other value gets the published colors, icon, marker and text.
        if (calendarType == 2) {
            card.setCardBackgroundColor(ContextCompat.getColor(context, R.color.task_1a1672FA));
            imgType.setBackgroundResource(R.drawable.task_calendar_plan);
            timeLine.setMarker(ContextCompat.getDrawable(context, R.drawable.base_oval_blue));
            content = "计划发布第";
        } else {
            card.setCardBackgroundColor(ContextCompat.getColor(context, R.color.task_ffd3f0e2));
            imgType.setBackgroundResource(R.drawable.task_calendar_finish);
            timeLine.setMarker(ContextCompat.getDrawable(context, R.drawable.base_oval_green));
            content = "已发布第";
        }

        // With several entries the first and last form a range, so [3,4,5] gives "…第3-5集", and one
        // entry gives "…第3集". With no entries tv_description is not set here, so a recycled row
        // keeps its earlier text.
        if (contentList!=null && !contentList.isEmpty()) {
            if (contentList.size()>1) {
                content = content + contentList.get(0)+"-"+contentList.get(contentList.size()-1)+"集";
            } else {
                content = content + contentList.get(0)+"集";
            }
            holder.setText(R.id.tv_description, content);
        }
        updateTimeline(holder);
    }

    public void setData(int nextPage, List<TaskCalendarInfo.DataDTO.ListDTO> list) {
        itemCount = list.size();
        // Page 1 replaces the data, while later pages append and end the load-more spinner.
        if (nextPage == 1) {
            setNewData(list);
        } else {
            addData(list);
            loadMoreComplete();
        }

    }

    /**
     * 更新时间线
     */
    public final void updateTimeline(BaseViewHolder baseViewHolder) {
        TimelineView timeLine = baseViewHolder.getView(R.id.time_line);
        timeLine.setVisibility(View.VISIBLE);
        // Position 0 gets node type 1, position itemCount-1 gets type 2, and the rest get 0. With
        // itemCount 5, row 4 is the end node; with a single row, the position 0 check wins.
        int pos = baseViewHolder.getAdapterPosition();
        if (pos == 0) {
            timeLine.setNodeType(1);
        } else if (pos == itemCount - 1) {
            timeLine.setNodeType(2);
        } else {
            timeLine.setNodeType(0);
        }
    }


}
