/*
 * Adapter for the top-rank row that binds each RankResource to a cover image, a rank number, a
 * title and a play-count label ending in a fixed suffix. A single set of image options, with an
 * 8dp corner radius and the default album icon as placeholder and error image, is built in the
 * constructor and shared by every row.
 */
package com.syrinor.indexpage.index.content.provider.rankgroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.syrinor.indexpage.R;

import app.ui.DensityUtils;
import app.ui.NumberTextUtils;

import app.card.RankCard;

import java.util.List;

import app.image.ImageLoader;

import imageloader.ImageLoadOptions;

public class HomeTopRankListAdapter extends BaseQuickAdapter<RankCard.RankResource, BaseViewHolder> {
    /**
     * Built once per adapter and passed to the loader on every bind.
     */
    public ImageLoadOptions imageOptions;

    public HomeTopRankListAdapter(final List<RankCard.RankResource> data) {
        super(R.layout.syrinor_index_feed_item_layout_top_rank, data);
        imageOptions = new ImageLoadOptions.ImageOptionsBuilder()
                .setRoundRadius(DensityUtils.dpToPx(8f))
                .setPlaceholderRes(R.drawable.icon_default_album)
                .setErrorRes(R.drawable.icon_default_album).build();
    }

    @Override
    public void convert(BaseViewHolder helper, final RankCard.RankResource item) {
        // A null entry returns before any view is touched, so a recycled row keeps whatever the
        // previous item showed.
        if (item == null) {
            return;
        }

        SimpleDraweeView iv = helper.getView(R.id.iv_album);
        ImageLoader.getLoader().loadUrl(iv, item.picUrl, imageOptions);
        // The displayed number is the adapter position plus one, so it only changes when
        // the row is rebound.
        helper.setText(R.id.tv_order, String.valueOf(helper.getAdapterPosition() + 1));
        helper.setText(R.id.tv_title, item.title);
        // The count text from formatCount is joined directly to the suffix, with no space between
        // them.
        helper.setText(R.id.tv_hot, NumberTextUtils.formatCount(item.playCount) + "热度");
    }

}
