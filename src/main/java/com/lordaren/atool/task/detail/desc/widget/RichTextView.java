package com.lordaren.atool.task.detail.desc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import app.image.ImageLoader;
import app.model.ContentInfo;

import java.util.List;

/**
 * A task's content introduction: blocks in order, "TEXT" blocks (author) show their title as text,
 * "IMAGE" blocks load their summary URL; other blocks (the trailing placeholder) are skipped. With no
 * shown block the empty text is shown.
 */
public class RichTextView extends LinearLayout {
    public RichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAlbumDetailInfo(List<ContentInfo> blocks, String emptyText, Object tag) {
        removeAllViews();
        for (ContentInfo block : blocks) {
            if ("TEXT".equals(block.getAuthor())) {
                TextView text = new TextView(getContext());
                text.setText(block.getTitle());
                addView(text);
            } else if ("IMAGE".equals(block.getAuthor())) {
                SimpleDraweeView image = new SimpleDraweeView(getContext());
                addView(image, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDisplayMetrics().widthPixels / 2));
                ImageLoader.getLoader().loadUrl(image, block.getSummary(), null);
            }
        }
        if (getChildCount() == 0) {
            TextView empty = new TextView(getContext());
            empty.setText(emptyText);
            addView(empty);
        }
    }
}
