/*
 * Shows a list of content entries in a RichTextView. The factory copies the given list and appends
 * one extra entry whose author is a marker string. Once the inflated layout exists, onViewCreated
 * hands the list to the view. A null list leaves details null, so nothing is bound.
 */
package com.lordaren.atool.task.detail.desc.content;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.ReportAndroidXFragment;
import com.lordaren.atool.task.R;
import com.lordaren.atool.task.detail.desc.widget.RichTextView;

import java.util.ArrayList;
import java.util.List;

import app.model.ContentInfo;

public class ContentRequireFragment extends ReportAndroidXFragment {

    public List<ContentInfo> details = null;

    public static ContentRequireFragment newInstance(List<ContentInfo> details) {
        ContentRequireFragment fragment = new ContentRequireFragment();
        if (details != null) {
            // Copying keeps the appended entry out of the caller's list; each call adds exactly
            // one item, so three entries become four.
            fragment.details = new ArrayList<>(details);
            // trailing placeholder entry for the rich text view
            ContentInfo placeholder = new ContentInfo();
            placeholder.setAuthor("PLACE_HOLDER");
            fragment.details.add(placeholder);
        }
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RichTextView richTest = view.findViewById(R.id.rich_text);
        if (details != null) {
            // Skipped when the factory received null, so the text view keeps whatever its layout
            // defines.
            richTest.setAlbumDetailInfo(details, "暂无描述", null);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent and without using container, then registered with the report
        // collector before it is returned.
        View v = View.inflate(inflater.getContext(), R.layout.task_detail_content_require_layout, null);
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, v);
        return v;
    }
}
