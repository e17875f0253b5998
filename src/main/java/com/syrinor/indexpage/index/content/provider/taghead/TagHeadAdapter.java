/*
 * Binds tag header items: each row loads item.pic into the head image, with the default album
 * drawable shown while loading and on error, and sets the title text.
 */
package com.syrinor.indexpage.index.content.provider.taghead;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.syrinor.indexpage.R;

import app.card.TagHeadEntity;

import java.util.List;

import app.image.ImageLoader;

import imageloader.ImageLoadOptions;

public class TagHeadAdapter extends BaseQuickAdapter<TagHeadEntity.TagHeadItem, BaseViewHolder> {

    /**
     * Built in the constructor and shared by all rows.
     */
    public final ImageLoadOptions imageOptions;

    public TagHeadAdapter(List<TagHeadEntity.TagHeadItem> data) {
        super(R.layout.syrinor_index_feed_item_layout_tag_head, data);
        imageOptions = new ImageLoadOptions.ImageOptionsBuilder()
                .setPlaceholderRes(R.drawable.icon_default_album)
                .setErrorRes(R.drawable.icon_default_album)
                .build();
    }

    @Override
    public void convert(BaseViewHolder helper, TagHeadEntity.TagHeadItem item) {
        // Null items are skipped without touching the row's views.
        if (item == null) {
            return;
        }
        SimpleDraweeView ivHead = helper.getView(R.id.iv_head);
        ImageLoader.getLoader().loadUrl(ivHead, item.pic, imageOptions);
        helper.setText(R.id.tv_title, item.title);
    }
}
