/*
 * Binds one square album item. convert loads the same picUrl twice: into the album view with plain
 * rounded options, and into a background view whose options add a SquareBgProcessor decode step
 * sized from the square width and height dimensions. It then sets a rounded rectangle filled with
 * the item's paletteColor as that background view's background. buildBgDrawable creates a new
 * drawable on every bind.
 */
package com.syrinor.indexpage.index.content.provider.squarewithbgcolor;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import androidx.annotation.NonNull;

import app.index.square.SquareBgProcessor;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.syrinor.indexpage.R;

import app.ui.DensityUtils;
import app.ui.NumberTextUtils;

import app.card.SquareBgCard;

import app.image.ImageLoader;

import app.support.AppHolder;

import imageloader.ImageLoadOptions;

import java.util.List;

public class SquareWithBgColorAdapter extends BaseQuickAdapter<SquareBgCard.SquareBgItem, BaseViewHolder> {

    /**
     * Both option sets are built in the constructor and shared by every row. Each has the 8dp
     * radius and the default album placeholder and error image.
     */
    public ImageLoadOptions normalOptions;
    public ImageLoadOptions bgOptions;

    public SquareWithBgColorAdapter(List<SquareBgCard.SquareBgItem> data) {
        super(R.layout.syrinor_index_feed_item_layout_album_rect_bg, data);
        normalOptions = new ImageLoadOptions.ImageOptionsBuilder()
                .setRoundRadius(DensityUtils.dpToPx(8f))
                .setPlaceholderRes(R.drawable.icon_default_album)
                .setErrorRes(R.drawable.icon_default_album)
                .build();
        // The processor's size comes from the square dimension resources, read through the
        // application context once, at construction time.
        bgOptions = new ImageLoadOptions.ImageOptionsBuilder()
                .setRoundRadius(DensityUtils.dpToPx(8f))
                .setDecodeOptions(new SquareBgProcessor(50,
                        AppHolder.getAppContext().getResources().getDimension(R.dimen.syrinor_index_content_square_w),
                        AppHolder.getAppContext().getResources().getDimension(R.dimen.syrinor_index_content_square_h)))
                .setPlaceholderRes(R.drawable.icon_default_album)
                .setErrorRes(R.drawable.icon_default_album)
                .build();
    }

    @Override
    public void convert(BaseViewHolder helper, SquareBgCard.SquareBgItem item) {
        if (item == null) {
            return;
        }
        SimpleDraweeView ivAlbum = helper.getView(R.id.iv_album);
        ImageLoader.getLoader().loadUrl(ivAlbum, item.picUrl, normalOptions);
        helper.setText(R.id.tv_title, item.title);
        helper.setText(R.id.tv_play_count, NumberTextUtils.formatCount(item.playCount));
        helper.setText(R.id.tv_program_count, NumberTextUtils.formatCount(item.songCount) + "\u96c6");

        SimpleDraweeView bgView = helper.getView(R.id.bg_view);
        ImageLoader.getLoader().loadUrl(bgView, item.picUrl, bgOptions);
        GradientDrawable bgDrawable = buildBgDrawable(item.paletteColor);
        // Because it is set as the view background, the palette fill is drawn behind the image the
        // view shows.
        bgView.setBackground(bgDrawable);
    }

    @NonNull
    public final GradientDrawable buildBgDrawable(String bgColor) {
        int bgColorInt;
        try {
            bgColorInt = Color.parseColor(bgColor);
        } catch (Exception e) {
            bgColorInt = 0xffffff;
        }
        GradientDrawable bgDrawable = new GradientDrawable();
        bgDrawable.setShape(GradientDrawable.RECTANGLE);
        bgDrawable.setColor(bgColorInt);
        bgDrawable.setCornerRadius(DensityUtils.dpToPx(8f));
        return bgDrawable;
    }
}
