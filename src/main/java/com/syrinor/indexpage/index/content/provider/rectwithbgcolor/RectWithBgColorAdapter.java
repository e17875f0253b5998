/*
 * Adapter for rectangular cards. Each card shows a cover with an optional icon mark, a title, a
 * play count and a bottom background tinted from the item's palette color. Per-row state lives in
 * a HolderState attached to the view holder. It keeps the icon-mark holder made on the first bind,
 * and later binds of the recycled row reuse it for both the mark and the cover image. Image
 * options with an 8dp corner radius and the default album icon are built once in the constructor.
 */
package com.syrinor.indexpage.index.content.provider.rectwithbgcolor;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syrinor.indexpage.R;

import app.ui.ColorUtils;
import app.ui.DensityUtils;
import app.ui.NumberTextUtils;

import app.ui.iconmark.ItemIconMarkViewHelper;

import app.card.RectBgCard;

import java.util.List;

import imageloader.ImageLoadOptions;

public class RectWithBgColorAdapter extends BaseQuickAdapter<RectBgCard.RectBgItem, BaseViewHolder> {
    public final ImageLoadOptions imageOptions;

    public RectWithBgColorAdapter(final List<RectBgCard.RectBgItem> data) {
        super(R.layout.syrinor_index_feed_item_layout_rect_with_bg_color, data);
        imageOptions = new ImageLoadOptions.ImageOptionsBuilder()
                .setRoundRadius(DensityUtils.dpToPx(8f))
                .setPlaceholderRes(R.drawable.icon_default_album)
                .setErrorRes(R.drawable.icon_default_album).build();
    }

    /**
     * Returns the HolderState attached to this view holder, or creates and attaches one on first
     * use. Any other object already associated with the holder is replaced.
     */
    public final HolderState getHolderState(BaseViewHolder holder) {
        Object tag = holder.getAssociatedObject();
        if (tag instanceof HolderState) {
            return (HolderState) tag;
        }
        HolderState state = new HolderState();
        holder.setAssociatedObject(state);
        return state;
    }

    @Override
    public void convert(BaseViewHolder helper, final RectBgCard.RectBgItem item) {
        // A null item returns early and leaves the recycled row's old content in place.
        if (item == null) {
            return;
        }

        HolderState state = getHolderState(helper);
        // The icon-mark holder is created once per view holder from the cover layout. It must
        // exist before showIconMarkIfNeed and loadIcon below.
        if (HolderState.getImageLoader(state) == null) {
            HolderState.setImageLoader(state, ItemIconMarkViewHelper.createHolder(helper.getView(R.id.iv_top_cover_layout), DensityUtils.dpToPx(8f)));
        }
        ItemIconMarkViewHelper.showIconMarkIfNeed(HolderState.getImageLoader(state), item.symbol);

        HolderState.getImageLoader(state).loadIcon(item.picUrl, imageOptions);

        helper.setText(R.id.tv_item_title, item.title);
        helper.setText(R.id.tv_play_count, NumberTextUtils.formatCount(item.playCount));

        // With an empty paletteColor the filter is left alone, so a recycled row keeps the
        // previous item's tint.
        if (!TextUtils.isEmpty(item.paletteColor)) {
            ImageView ivBottomBg = helper.getView(R.id.iv_bottom_bg);
            ivBottomBg.setColorFilter(ColorUtils.parseColor(item.paletteColor, 0xFFFFFF));
        }
    }

    /**
     * Per-view-holder state stored as the holder's associated object. Its static accessors take
     * the state explicitly, and setImageLoader returns the holder it stored.
     */
    public static class HolderState {

        public ItemIconMarkViewHelper.IconMarkHolder imageLoader;

        public static ItemIconMarkViewHelper.IconMarkHolder getImageLoader(HolderState state) {
            return state.imageLoader;
        }

        public static ItemIconMarkViewHelper.IconMarkHolder setImageLoader(HolderState state, ItemIconMarkViewHelper.IconMarkHolder imageLoader) {
            state.imageLoader = imageLoader;
            return imageLoader;
        }
    }

}
