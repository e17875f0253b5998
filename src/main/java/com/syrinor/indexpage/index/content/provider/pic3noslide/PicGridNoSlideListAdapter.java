/*
 * Binds the fixed grid's picture cards: each item shows a cover with an optional icon mark, a
 * title, a subtitle and a formatted play count. A HolderState stored as the holder's associated
 * object caches the icon-mark holder so it is created only once per view holder and reused on
 * every later bind.
 */
package com.syrinor.indexpage.index.content.provider.pic3noslide;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syrinor.indexpage.R;

import app.card.PicCard;
import app.ui.DensityUtils;
import app.ui.NumberTextUtils;
import app.ui.iconmark.ItemIconMarkViewHelper;
import imageloader.ImageLoadOptions;

import java.util.List;

public class PicGridNoSlideListAdapter extends BaseQuickAdapter<PicCard.PicItem, BaseViewHolder> {

    public final ImageLoadOptions imageOptions = new ImageLoadOptions.ImageOptionsBuilder()
            .setRoundRadius(DensityUtils.dpToPx(8))
            .setPlaceholderRes(com.syrinor.indexpage.R.drawable.icon_default_album)
            .setErrorRes(com.syrinor.indexpage.R.drawable.icon_default_album)
            .build();

    public PicGridNoSlideListAdapter(List<PicCard.PicItem> data) {
        super(R.layout.syrinor_index_feed_item_layout_top_image_bottom_text, data);
    }

    @Override
    public void convert(BaseViewHolder holder, PicCard.PicItem item) {
        // A null item skips binding, so the recycled views keep their previous content.
        if (item == null) {
            return;
        }
        HolderState state = getHolderState(holder);
        // The icon-mark holder is built only on the holder's first bind.
        if (state.imageController == null) {
            state.imageController =
                    ItemIconMarkViewHelper.createHolder(holder.getView(R.id.iv_album_layout), DensityUtils.dpToPx(8));
        }
        ItemIconMarkViewHelper.showIconMarkIfNeed(state.imageController, item.symbol);
        // This card type takes its cover from picUrl, loaded with 8dp corners and the default
        // album drawable as placeholder and error image.
        state.imageController.loadIcon(item.picUrl, imageOptions);
        holder.setText(R.id.tv_title, item.title);
        holder.setText(R.id.tv_content, item.subTitle);
        holder.setText(R.id.tv_play_num, NumberTextUtils.formatCount(item.playCount));
    }

    /**
     * Returns the attached state, or creates and attaches a new one, replacing any other
     * associated object.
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
