/*
 * Shows a bottom dialog of tappable tags built from a list of items, lets the user toggle up to a
 * maximum number of keys, and hands the chosen keys to a listener on confirm. The Builder collects
 * the activity, items, title, listener and limit, and the constructor copies them once through the
 * Builder's static getters. onCreateContentView inflates the layout, fills the flow layout through
 * addTags, and wires cancel and confirm. Each tag click runs toggleSelection, which updates the
 * shared selectedKeys list and restyles that tag.
 */
package com.lordaren.minemodule.widget;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.internal.FlowLayout;
import com.norravan.mod.widget.BottomRoundDialog;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.lordaren.minemodule.R;
import com.lordaren.minemodule.model.CommonInfo;

import java.util.ArrayList;
import java.util.List;

import app.toast.ToastUtils;

public class BottomMultipleChooseDialog extends BottomRoundDialog {
    public FlowLayout tagLayout;
    public final List<CommonInfo> items;
    public int defaultIndex = -1;
    public Activity activity;
    /**
     * Chosen keys in tap order; this same list object is later handed to the listener.
     */
    public List<String> selectedKeys = new ArrayList<>();
    public final String title;
    /**
     * This is 0 unless the builder's setMaxCount was called, and with 0 every selection attempt
     * gets the limit toast.
     */
    public int maxCount;
    public RelativeLayout rootLayout;
    public SelectionListener listener;

    public BottomMultipleChooseDialog(Builder builder) {
        super(Builder.getActivity(builder));
        activity = Builder.getActivity(builder);
        items = Builder.getItems(builder);
        title = Builder.getTitle(builder);
        listener = Builder.getListener(builder);
        maxCount = Builder.getMaxCount(builder);
    }

    /**
     * Does nothing when the activity is missing or finishing, or when the dialog is already
     * showing.
     */
    public void showDialog() {
        if (activity != null && !activity.isFinishing() && !isShowing()) {
            show();
        }
    }

    public void dismissIfShowing() {
        if (activity != null && !activity.isFinishing() && isShowing()) {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstantceState) {
        super.onCreate(savedInstantceState);
    }

    /**
     * Needs tagLayout, so it runs only after onCreateContentView has found the flow layout.
     * Clearing first lets a rebuild replace the tags instead of appending duplicates.
     */
    public final void addTags() {
        tagLayout.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            final TextView textView = (TextView) View.inflate(tagLayout.getContext(), R.layout.mine_tag_text, null);
            String key = items.get(i).getKey();
            textView.setText(items.get(i).getKey());
            tagLayout.addView(textView);
            // Each listener captures its item's key; selection is tracked by key string, so items
            // sharing a key share one entry.
            textView.setOnClickListener(view -> toggleSelection(key, textView, view));
        }
    }

    private void toggleSelection(String key, TextView textView, View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        // Deselecting restores the light background. Selecting adds the key only while fewer than
        // maxCount are chosen, so with maxCount 3 and three keys chosen, a fourth tap leaves the
        // tag unstyled and shows the limit toast.
        if (selectedKeys.contains(key)) {
            textView.setBackgroundResource(R.drawable.base_shape_fafafa_18_bg);
            textView.setTextColor(ContextCompat.getColor(activity, R.color.black80));
            selectedKeys.remove(key);
        } else {
            if (selectedKeys.size() < maxCount) {
                textView.setBackgroundResource(R.drawable.base_shape_blue_18_bg);
                textView.setTextColor(ContextCompat.getColor(activity, R.color.white));
                selectedKeys.add(key);
            } else {
                ToastUtils.postTextToast("已达上限");
            }
        }
        EventCollector.getInstance().onViewClicked(v);
    }

    private void onCancelClicked(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        dismiss();
        EventCollector.getInstance().onViewClicked(v);
    }

    private void onSureClicked(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        // With nothing selected, the dialog stays open and a prompt toast appears instead of a
        // listener call.
        if (selectedKeys != null && selectedKeys.size() > 0) {
            // Dismissal comes before the listener call, and the listener receives the selectedKeys
            // field itself.
            dismiss();
            if (listener != null) {
                listener.onSelected(selectedKeys);
            }
        } else {
            ToastUtils.postTextToast("请选择后在确认哦");
        }
        EventCollector.getInstance().onViewClicked(v);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        // With attachToRoot true the inflater returns the container, so the lookups below search
        // its whole subtree.
        View view = inflater.inflate(R.layout.mine_choose_multiple_dialog, container, true);
        tagLayout = view.findViewById(R.id.flowlayout);
        addTags();
        final TextView tvTitle = view.findViewById(R.id.tv_choose_title);
        // The title is shown only when it is non-empty; otherwise the view keeps the visibility
        // the layout gives it.
        if (!TextUtils.isEmpty(title)){
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> onCancelClicked(v));
        view.findViewById(R.id.tv_sure).setOnClickListener(v -> onSureClicked(v));
        return view;
    }

    /**
     * Collects settings through chained setters; build passes the builder to the dialog
     * constructor, which reads it once through the static getters below.
     */
    public static class Builder {
        public List<CommonInfo> items;
        public String title;
        public Activity activity;
        public int style;
        public SelectionListener listener;
        public int maxCount;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setStyle(int style) {
            this.style = style;
            return this;
        }

        public Builder setItems(List<CommonInfo> items) {
            this.items = items;
            return this;
        }

        public Builder setListener(SelectionListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setMaxCount(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public BottomMultipleChooseDialog build() {
            return new BottomMultipleChooseDialog(this);
        }

        public static Activity getActivity(Builder builder) {
            return builder.activity;
        }

        public static List getItems(Builder builder) {
            return builder.items;
        }

        public static String getTitle(Builder builder) {
            return builder.title;
        }

        public static SelectionListener getListener(Builder builder) {
            return builder.listener;
        }

        public static int getMaxCount(Builder builder) {
            return builder.maxCount;
        }
    }

    public interface SelectionListener {
        void onSelected(List<String> selected);
    }
}
