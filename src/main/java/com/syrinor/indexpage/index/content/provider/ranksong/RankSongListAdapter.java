/*
 * Binds ranked song entries to rows showing a colored rank number, a title and a play-count label,
 * with its own color for each of the first three ranks.
 */
package com.syrinor.indexpage.index.content.provider.ranksong;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syrinor.indexpage.R;

import app.ui.NumberTextUtils;

import app.card.RankSongCard;

import java.util.List;

public class RankSongListAdapter extends BaseQuickAdapter<RankSongCard.RankSongItem, BaseViewHolder> {

    public RankSongListAdapter(final List<RankSongCard.RankSongItem> data) {
        super(R.layout.syrinor_index_feed_item_layout_rank_song_item, data);
    }

    @Override
    public void convert(BaseViewHolder helper, final RankSongCard.RankSongItem item) {
        if (item == null) {
            return;
        }
        // The rank comes from the adapter position and is shown 1-based, so position 0 displays 1.
        int orderPos = helper.getAdapterPosition();
        int orderColor;
        // Positions 0, 1 and 2 each get their own color resource. Position 3 and beyond, and
        // RecyclerView.NO_POSITION (-1), fall through to black40.
        if (orderPos == 0) {
            orderColor = ContextCompat.getColor(mContext, R.color.rgbFFF33628);
        } else if (1 == orderPos) {
            orderColor = ContextCompat.getColor(mContext, R.color.rgbFFFF6310);
        } else if (2 == orderPos) {
            orderColor = ContextCompat.getColor(mContext, R.color.rgbFFFFA139);
        } else {
            orderColor = ContextCompat.getColor(mContext, R.color.black40);
        }
        // Color and text are set on every bind, so a recycled row that held a top-three rank does
        // not keep its old color.
        helper.setTextColor(R.id.tv_order, orderColor).setText(R.id.tv_order, String.valueOf(orderPos + 1));

        helper.setText(R.id.tv_title, item.title);
        helper.setText(R.id.tv_hot, NumberTextUtils.formatCount(item.playCount) + "热度");
    }
}
