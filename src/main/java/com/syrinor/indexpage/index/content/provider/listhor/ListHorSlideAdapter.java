/*
 * Binds horizontally scrolling list cards: each item shows a cover with an optional icon mark, a
 * title, extra text, a formatted play count and a subtitle. A HolderState stored as the holder's
 * associated object caches the icon-mark holder, so it is built once per view holder and reused
 * each time the holder is rebound to another item.
 */
package com.syrinor.indexpage.index.content.provider.listhor;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syrinor.indexpage.R;

import app.card.HorizontalListEntity;
import app.ui.DensityUtils;
import app.ui.NumberTextUtils;
import app.ui.iconmark.ItemIconMarkViewHelper;
import imageloader.ImageLoadOptions;

import java.util.List;

public class ListHorSlideAdapter extends BaseQuickAdapter<HorizontalListEntity.HorizontalListItem, BaseViewHolder> {

    /**
     * 8dp corners with the default album drawable for both the placeholder and a failed load.
     */
    public final ImageLoadOptions imageOptions = new ImageLoadOptions.ImageOptionsBuilder()
            .setRoundRadius(DensityUtils.dpToPx(8))
            .setPlaceholderRes(com.syrinor.indexpage.R.drawable.icon_default_album)
            .setErrorRes(com.syrinor.indexpage.R.drawable.icon_default_album)
            .build();

    public ListHorSlideAdapter(List<HorizontalListEntity.HorizontalListItem> data) {
        super(R.layout.syrinor_index_feed_item_layout_top_image_bottom_text, data);
    }

    @Override
    public void convert(BaseViewHolder holder, HorizontalListEntity.HorizontalListItem item) {
        // A null item skips binding, so the recycled views keep the previous item's content.
        if (item == null) {
            return;
        }
        HolderState state = getHolderState(holder);
        // The icon-mark holder is created only on a holder's first bind and reused afterwards.
        if (state.imageController == null) {
            state.imageController =
                    ItemIconMarkViewHelper.createHolder(holder.getView(R.id.iv_album_layout), DensityUtils.dpToPx(8));
        }
        // The mark is updated before the cover load so a recycled holder does not keep the
        // previous item's mark.
        ItemIconMarkViewHelper.showIconMarkIfNeed(state.imageController, item.symbol);
        state.imageController.loadIcon(item.pic, imageOptions);
        holder.setText(R.id.tv_title, item.title);
        holder.setText(R.id.tv_type, item.extraText);
        holder.setText(R.id.tv_play_count, NumberTextUtils.formatCount(item.playCount));
        holder.setText(R.id.tv_content, item.subTitle);

    }

    /**
     * Returns the state already attached to the holder, or creates one and attaches it, replacing
     * any other associated object.
     */
    public final HolderState getHolderState(BaseViewHolder helper) {
        Object o = helper.getAssociatedObject();
        if (o instanceof HolderState) {
            return (HolderState) o;
        }
        HolderState state = new HolderState();
        helper.setAssociatedObject(state);
        return state;
    }

    private static class HolderState {
        private ItemIconMarkViewHelper.IconMarkHolder imageController;
    }
}
