/*
 * Binds each big-picture item of the card to its row layout: the picture is loaded with a blur
 * decode option, then the title and the formatted play count are set. A single options object is
 * built once per adapter and reused for every row.
 */
package com.syrinor.indexpage.index.content.provider.picbig;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.syrinor.indexpage.R;

import java.util.List;

import app.card.PicBigEntity;
import app.feed2.BlurTransformation;
import app.image.ImageLoader;
import app.ui.NumberTextUtils;
import imageloader.ImageLoadOptions;

/**
 * The big pictures of a PIC_BIG card: each picture with its lower part blurred under the title and
 * play count.
 */
public class HomePicBigAdapter extends BaseQuickAdapter<PicBigEntity.PicBigItem, BaseViewHolder> {
    /**
     * Built once per adapter and shared by every row, so each picture is decoded with the same
     * blur settings.
     */
    private final ImageLoadOptions options = new ImageLoadOptions.ImageOptionsBuilder()
            .setDecodeOptions(new BlurTransformation(10, 0.25f, 0, 0.6f))
            .build();

    public HomePicBigAdapter(@Nullable List<PicBigEntity.PicBigItem> data) {
        super(R.layout.syrinor_index_feed_item_layout_pic_big_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PicBigEntity.PicBigItem item) {
        // The image view is cast to SimpleDraweeView, so the layout must use that type for this
        // id.
        ImageLoader.getLoader().loadUrl((SimpleDraweeView) helper.getView(R.id.iv_pic), item.pic, options);
        helper.setText(R.id.tv_title, item.title);
        // The raw count is passed through NumberTextUtils.formatCount before it is shown.
        helper.setText(R.id.tv_play_count, NumberTextUtils.formatCount(item.playCount));
    }
}
