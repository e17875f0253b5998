/*
 * Binds one song group into a card row: BaseQuickAdapter inflates the layout and calls convert for
 * each group. convert loads the cover with the shared rounded options and fills the title, both
 * counts and a status label. When the group has enough songs, it also fills three song rows, tints
 * their play icons and registers their click areas.
 */
package com.syrinor.indexpage.index.content.provider.song3;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.syrinor.indexpage.R;

import app.card.SongCard;

import app.ui.ColorUtils;
import app.ui.DensityUtils;
import app.ui.NumberTextUtils;

import app.image.ImageLoader;

import imageloader.ImageLoadOptions;

import java.util.List;

public class TripleSong3Adapter extends BaseQuickAdapter<SongCard.SongGroup, BaseViewHolder> {

    /**
     * Built once per adapter and reused for every row, so all covers get the same 8dp corner
     * radius.
     */
    public final ImageLoadOptions imageOptions =
            new ImageLoadOptions.ImageOptionsBuilder()
                    .setRoundRadius(DensityUtils.dpToPx(8f))
                    .build();

    public TripleSong3Adapter(List<SongCard.SongGroup> data) {
        super(R.layout.syrinor_index_feed_item_layout_song3, data);
    }

    @Override
    public void convert(BaseViewHolder helper, SongCard.SongGroup item) {
        // A null group returns at once and leaves the row's views as they were.
        if (item == null) {
            return;
        }
        SimpleDraweeView iv_bg = helper.getView(R.id.iv_bg);
        ImageLoader.getLoader().loadUrl(iv_bg, item.picUrl, imageOptions);
        helper.setText(R.id.tv_item_title, item.title);
        helper.setText(R.id.tv_play_count, NumberTextUtils.formatCount(item.playCount));
        // The count is formatted by NumberTextUtils and a fixed suffix is appended; the next line
        // picks one of two fixed labels from item.finished.
        helper.setText(R.id.tv_program_count, NumberTextUtils.formatCount(item.songCount) + "\u96c6");
        helper.setText(R.id.tv_program_state, item.finished ? "\u5df2\u5b8c\u7ed3" : "\u8fde\u8f7d\u4e2d");
        List<SongCard.SongItem> songs = item.songs;
        // The three rows are filled only when the list has at least three entries. A null list or
        // a list of two skips all three titles, tints and click hookups, and entries beyond the
        // third are ignored. A null entry skips only its own title.
        if (songs != null && songs.size() >= 3) {
            if (songs.get(0) != null) {
                helper.setText(R.id.tv_order_title1, songs.get(0).title2);
            }
            if (songs.get(1) != null) {
                helper.setText(R.id.tv_order_title2, songs.get(1).title2);
            }
            if (songs.get(2) != null) {
                helper.setText(R.id.tv_order_title3, songs.get(2).title2);
            }

            // Each play icon is tinted from the group's paletteColor, with 0xffe25932 passed as
            // the fallback.
            helper.setTextColor(R.id.iv_play1, ColorUtils.parseColor(item.paletteColor, 0xffe25932));
            helper.setTextColor(R.id.iv_play2, ColorUtils.parseColor(item.paletteColor, 0xffe25932));
            helper.setTextColor(R.id.iv_play3, ColorUtils.parseColor(item.paletteColor, 0xffe25932));

            // addOnClickListener routes clicks on these three views to the adapter's
            // OnItemChildClickListener.
            helper.addOnClickListener(R.id.enlargement_click_view1);
            helper.addOnClickListener(R.id.enlargement_click_view2);
            helper.addOnClickListener(R.id.enlargement_click_view3);
        }
    }
}
