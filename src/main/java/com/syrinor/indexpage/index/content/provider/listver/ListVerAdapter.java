/*
 * Binds vertical list rows: each item shows a cover with an optional icon mark, a title, a
 * subtitle, a formatted play count, an episode count and a finished or ongoing label. A
 * HolderState kept as the holder's associated object caches the icon-mark holder, so it is built
 * on a holder's first bind and reused when that holder is rebound.
 */
package com.syrinor.indexpage.index.content.provider.listver;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syrinor.indexpage.R;

import app.card.VerticalListEntity;
import app.ui.DensityUtils;
import app.ui.NumberTextUtils;
import app.ui.iconmark.ItemIconMarkViewHelper;
import imageloader.ImageLoadOptions;

import java.util.List;

public class ListVerAdapter extends BaseQuickAdapter<VerticalListEntity.VerticalListItem, BaseViewHolder> {

    public final ImageLoadOptions imageOptions = new ImageLoadOptions.ImageOptionsBuilder()
            .setRoundRadius(DensityUtils.dpToPx(8))
            .setPlaceholderRes(com.syrinor.indexpage.R.drawable.icon_default_album)
            .setErrorRes(com.syrinor.indexpage.R.drawable.icon_default_album)
            .build();

    public ListVerAdapter(List<VerticalListEntity.VerticalListItem> data) {
        super(R.layout.syrinor_index_feed_item_layout_list_ver, data);
    }

    @Override
    public void convert(BaseViewHolder holder, VerticalListEntity.VerticalListItem item) {
        // A null item skips binding, leaving the recycled row showing its previous content.
        if (item == null) {
            return;
        }
        HolderState state = getHolderState(holder);
        // The icon-mark holder is created once per view holder, on first bind.
        if (state.imageController == null) {
            state.imageController =
                    ItemIconMarkViewHelper.createHolder(holder.getView(R.id.iv_cover_layout), DensityUtils.dpToPx(8));
        }
        // The mark is refreshed before the cover load so a reused row does not keep the previous
        // item's mark.
        ItemIconMarkViewHelper.showIconMarkIfNeed(state.imageController, item.symbol);
        state.imageController.loadIcon(item.pic, imageOptions);
        holder.setText(R.id.tv_title, item.title);
        holder.setText(R.id.tv_content, item.subTitle);
        holder.setText(R.id.tv_play_count, NumberTextUtils.formatCount(item.playCount));
        // The formatted song count is followed by the episode suffix "集".
        holder.setText(R.id.tv_program_count, NumberTextUtils.formatCount(item.songCount) + "集");
        // Finished items show "已完结", all others "连载中".
        holder.setText(R.id.tv_program_state, item.finished ? "已完结" : "连载中");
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
