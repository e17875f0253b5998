/*
 * A bottom sheet listing CommonInfo entries for a single choice, built through its Builder from an
 * activity, the items, a height, a title and two listeners. The constructor copies the builder
 * values into fields. onCreateContentView inflates the layout, sizes the root and shows the title,
 * and onCreate then attaches a ChoiceAdapter over the items. A row tap marks that row selected,
 * refreshes the old and new rows, reports the position and dismisses. The cancel button dismisses
 * first and then reports. showDialog and dismissIfShowing act only while the given activity is not
 * finishing.
 */
package com.lordaren.minemodule.widget;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norravan.mod.widget.BottomRoundDialog;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.lordaren.minemodule.R;
import com.lordaren.minemodule.model.CommonInfo;

import app.ui.DensityUtils;

import java.util.List;

/**
 * 功能:底部选中弹框
 *
 */
public class BottomChooseDialog extends BottomRoundDialog {

    public RelativeLayout rootLayout;
    public RecyclerView listView;
    public List<CommonInfo> items;
    public String title;
    public Activity activity;
    /**
     * -1 means nothing is chosen yet. ChoiceAdapter compares each row's position with this value
     * to draw the check mark.
     */
    public int selectedIndex = - 1;
    /**
     * Root height in dp. The builder always overwrites it, so a builder height left at 0 keeps the
     * layout's own height.
     */
    public int maxHeight = 200;

    public OnItemSelectListener itemSelectListener;
    public CancelListener cancelListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // listView is assigned in onCreateContentView, so it must already exist when it is used
        // after super.onCreate. Items may be null, which ChoiceAdapter counts as zero rows.
        super.onCreate(savedInstanceState);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        ChoiceAdapter adapter = new ChoiceAdapter(items);
        listView.setAdapter(adapter);
        adapter.setOnItemClickListener((BaseQuickAdapter adapter1, View view, int position) -> {
            onItemClick(adapter1, view, position);
        });
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup parent) {
        // With attachToRoot true the inflater returns parent, so the lookups below search the
        // parent that now holds the layout.
        View customView = inflater.inflate(R.layout.mine_choose_sigin_dialog, parent, true);
        listView = customView.findViewById(R.id.rv_list);
        rootLayout = customView.findViewById(R.id.rl_root);
        if (maxHeight > 0) {
            ViewGroup.LayoutParams lp = rootLayout.getLayoutParams();
            lp.height = DensityUtils.dpToPx(maxHeight);
            rootLayout.setLayoutParams(lp);
        }
        TextView tvChooseTitle = customView.findViewById(R.id.tv_choose_title);
        // The title view is only ever made visible here, so with no title it keeps the visibility
        // set in the layout.
        if (!TextUtils.isEmpty(title)) {
            tvChooseTitle.setVisibility(View.VISIBLE);
            tvChooseTitle.setText(title);
        }
        customView.findViewById(R.id.tv_cancel).setOnClickListener(this::onCancelClick);
        return customView;
    }

    private void onItemClick(BaseQuickAdapter adapter1, View view, int position) {
        // The tapped row and the previously selected row are both refreshed. The rebind runs later
        // than these calls, so both rows see the new selectedIndex. Example: with row 2 selected,
        // tapping row 4 redraws 4 with the check and 2 without it.
        adapter1.notifyItemChanged(position);
        if (selectedIndex >= 0) {
            adapter1.notifyItemChanged(selectedIndex);
        }
        selectedIndex = position;
        if (itemSelectListener != null) {
            itemSelectListener.onItemSelected(position);
        }
        // The dialog closes right after reporting, so the new highlight is seen only if the same
        // dialog is shown again.
        dismiss();
    }

    private void onCancelClick(View v) {
        // The click is wrapped in EventCollector's before and after calls, and the dialog is
        // dismissed before the cancel callback runs.
        EventCollector.getInstance().onViewClickedBefore(v);
        dismiss();
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
        EventCollector.getInstance().onViewClicked(v);
    }

    public void dismissIfShowing(){
        // Nothing happens when no activity was given or the activity is finishing.
        if(activity != null && !activity.isFinishing() && this.isShowing()){
            dismiss();
        }
    }

    public void showDialog() {
        // Same activity check as dismissIfShowing. It also skips show when the dialog is already
        // visible, so repeated calls don't stack.
        if (activity != null && !activity.isFinishing() && !this.isShowing()) {
            show();
        }
    }

    public interface OnItemSelectListener {
        void onItemSelected(int pos);
    }

    public interface CancelListener {
        void onCancel();
    }

    public static class Builder {
        public List<CommonInfo> items;
        public Activity activity;
        public int height;
        public String title;
        public OnItemSelectListener itemSelectListener;
        public CancelListener cancelListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setItems(List<CommonInfo> items) {
            this.items = items;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setItemSelectListener(OnItemSelectListener itemSelectListener) {
            this.itemSelectListener = itemSelectListener;
            return this;
        }

        public Builder setCancelListener(CancelListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public BottomChooseDialog build() {
            return new BottomChooseDialog(this);
        }
    }

    /**
     * The builder's activity goes to the base dialog as its context and is also kept to check
     * whether the activity is finishing.
     */
    public BottomChooseDialog(Builder builder) {
        super(builder.activity);
        this.activity = builder.activity;
        this.items = builder.items;
        this.maxHeight = builder.height;
        this.title = builder.title;
        this.itemSelectListener = builder.itemSelectListener;
        this.cancelListener = builder.cancelListener;
    }

    public class ChoiceAdapter extends BaseQuickAdapter<CommonInfo, BaseViewHolder> {
        /**
         * Fixed at construction to the size of the list given then. The divider rule below relies
         * on it to find the last row.
         */
        public final int itemCount;

        public ChoiceAdapter(@Nullable List<CommonInfo> data) {
            super(R.layout.mine_item_choose_dialog, data);
            itemCount = data == null ? 0 : data.size();
        }

        @Override
        public void convert(BaseViewHolder baseViewHolder, CommonInfo commonInfo) {
            if (commonInfo == null) {
                return;
            }
            ImageView ivChoice = baseViewHolder.getView(R.id.multiple_iv);
            TextView itemTextView = baseViewHolder.getView(R.id.tv_name);
            // the divider is hidden on the last item
            baseViewHolder.setGone(R.id.view_splite, baseViewHolder.getAdapterPosition() != itemCount - 1);
            itemTextView.setText(commonInfo.getKey());
            // The selected row gets the check icon, bold text and the theme color. Every other row
            // resets all three, so recycled holders don't keep a stale highlight.
            if (baseViewHolder.getAdapterPosition() == selectedIndex) {
                ivChoice.setVisibility(View.VISIBLE);
                itemTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                itemTextView.setTextColor(ContextCompat.getColor(mContext, R.color.app_theme_color));
            } else {
                ivChoice.setVisibility(View.GONE);
                itemTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                itemTextView.setTextColor(ContextCompat.getColor(mContext, R.color.black80));
            }
        }
    }
}
