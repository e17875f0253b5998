/*
 * Lists rules in a RecyclerView, one row per LinkItem showing its label and url. newInstance
 * stores the caller's list reference without copying. onCreateView inflates the layout and
 * registers it with the report collector. onViewCreated then finds the RecyclerView in that
 * layout, adds bottom padding and attaches a MakeRuleAdapter over the same list.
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
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.ReportAndroidXFragment;
import com.lordaren.atool.task.R;

import app.ui.DensityUtils;

import java.util.List;

import app.model.LinkItem;

public class MakeRequireFragment extends ReportAndroidXFragment {

    public List<LinkItem> rules = null;

    public static MakeRequireFragment newInstance(List<LinkItem> rules) {
        MakeRequireFragment fragment = new MakeRequireFragment();
        // Kept by reference, so later changes to the caller's list are seen by an adapter made
        // afterwards; null passes through to the adapter, whose constructor accepts it.
        fragment.rules = rules;
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView rv = view.findViewById(R.id.task_detail_make_rule_rv);
        // 40 dp of bottom padding with clipToPadding off lets the last row scroll clear of the
        // bottom edge instead of being cut off at the padding.
        rv.setPadding(0, 0, 0, DensityUtils.dpToPx(40.0F));
        rv.setClipToPadding(false);
        rv.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // A new adapter is built on each view creation and reads the rules field as it is at that
        // moment.
        rv.setAdapter(new MakeRuleAdapter(rules));
    }

    @Nullable @Override public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = View.inflate(inflater.getContext(), R.layout.task_detail_make_require_layout, null);
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, v);
        return v;
    }

    /**
     * Binds each LinkItem to one row inflated from the rule item layout given to super.
     */
    public static class MakeRuleAdapter extends BaseQuickAdapter<LinkItem, BaseViewHolder> {

        public MakeRuleAdapter(@Nullable List<LinkItem> data) {
            super(R.layout.task_detail_content_make_rule_item, data);
        }

        @Override
        public void convert(BaseViewHolder holder, LinkItem item) {
            // The label goes to the title view and the url to the description view, so the url is
            // shown as plain text rather than opened.
            holder.setText(R.id.task_detail_make_title_tv, item.label);
            holder.setText(R.id.task_detail_make_desc_tv, item.url);
        }
    }
}
