/*
 * Binds album blocks into a horizontal card list. Each card shows a cover with an optional icon
 * mark, a title, counts, up to three song titles and a background image tinted with a palette
 * colour. State for each holder lives in an AlbumSongTag stored as the holder's associated object,
 * so the icon-mark holder is built once per view holder and reused when the holder is rebound. The
 * play icons and song titles are registered as child click targets; whoever sets the adapter's
 * child click listener handles them.
 */
package com.syrinor.indexpage.index.content.provider.albumsong;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.syrinor.indexpage.R;

import app.ui.DensityUtils;
import app.ui.NumberTextUtils;
import app.ui.iconmark.ItemIconMarkViewHelper;

import app.card.AlbumSongGroupEntity;

import app.image.ImageLoader;
import imageloader.ImageLoadOptions;

import java.util.List;

public class HomeAlbumSong3Adapter extends BaseQuickAdapter<AlbumSongGroupEntity.AlbumSongBlock, BaseViewHolder> {

    /**
     * Shared by the cover and the background image: 8dp rounded corners, with the default album
     * drawable shown while loading and on failure.
     */
    public final ImageLoadOptions imageOptions;

    public static class AlbumSongTag {
        public ItemIconMarkViewHelper.IconMarkHolder cover;
    }


    public HomeAlbumSong3Adapter(List<AlbumSongGroupEntity.AlbumSongBlock> data) {
        super(R.layout.syrinor_index_feed_item_layout_horizontal_big, data);

        imageOptions = new ImageLoadOptions.ImageOptionsBuilder()
                .setRoundRadius(DensityUtils.dpToPx(8))
                .setPlaceholderRes(R.drawable.icon_default_album)
                .setErrorRes(R.drawable.icon_default_album)
                .build();
    }


    @Override
    public void convert(BaseViewHolder helper, AlbumSongGroupEntity.AlbumSongBlock item) {
        if (item == null) {
            return;
        }

        // The cover holder wraps iv_album_layout once, and later binds of a recycled holder reuse
        // it.
        AlbumSongTag tag = getOrCreateTag(helper);
        if (tag.cover == null) {
            tag.cover = ItemIconMarkViewHelper.createHolder(helper.getView(R.id.iv_album_layout),
                    DensityUtils.dpToPx(8));
        }

        ItemIconMarkViewHelper.showIconMarkIfNeed(tag.cover, item.symbol);
        tag.cover.loadIcon(item.pic, imageOptions);

        helper.setText(R.id.tv_title, item.title);
        helper.setText(R.id.tv_play_count, NumberTextUtils.formatCount(item.playCount));
        helper.setText(R.id.tv_program_count, NumberTextUtils.formatCount(item.songCount) + "集");

        // The three rows are filled only when there are at least three songs. With fewer, all
        // three are cleared, even for one or two songs, so a recycled card never keeps titles from
        // a previous block.
        if (item.songs != null && item.songs.size() >= 3) {
            helper.setText(R.id.tv_order_title1, item.songs.get(0).songTitle);
            helper.setText(R.id.tv_order_title2, item.songs.get(1).songTitle);
            helper.setText(R.id.tv_order_title3, item.songs.get(2).songTitle);
        } else {
            helper.setText(R.id.tv_order_title1, "");
            helper.setText(R.id.tv_order_title2, "");
            helper.setText(R.id.tv_order_title3, "");
        }

        SimpleDraweeView image = helper.getView(R.id.wonderful_song_bg);
        ImageLoader.getLoader().loadUrl(image, item.pic, imageOptions);
        // The same picture loads here too, over a rounded backdrop filled with the block's palette
        // colour.
        image.setBackground(createBackgroundDrawable(item.paletteColor));


        helper.addOnClickListener(R.id.iv_play1);
        helper.addOnClickListener(R.id.tv_order_title1);

        helper.addOnClickListener(R.id.iv_play2);
        helper.addOnClickListener(R.id.tv_order_title2);

        helper.addOnClickListener(R.id.iv_play3);
        helper.addOnClickListener(R.id.tv_order_title3);
    }


    @NonNull
    public final GradientDrawable createBackgroundDrawable(String paletteColor) {
        int paletteColorInt;
        try {
            paletteColorInt = Color.parseColor(paletteColor);
        } catch (Exception e) {
            paletteColorInt = Color.WHITE;
        }
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setColor(paletteColorInt);
        gd.setCornerRadius(DensityUtils.dpToPx(8));
        return gd;
    }

    /**
     * Returns the holder's existing AlbumSongTag, or stores and returns a new empty one when the
     * associated object is absent or of another type.
     */
    public final AlbumSongTag getOrCreateTag(BaseViewHolder helper) {
        Object tag = helper.getAssociatedObject();
        if (tag instanceof AlbumSongTag) {
            return (AlbumSongTag) tag;
        }
        AlbumSongTag tagObj = new AlbumSongTag();
        helper.setAssociatedObject(tagObj);
        return tagObj;
    }
}
