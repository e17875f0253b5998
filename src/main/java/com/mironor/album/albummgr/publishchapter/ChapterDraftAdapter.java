/*
 * Binds each PublishState draft to an item_chapter_draft row showing the title, formatted save
 * time, duration and a rounded cover image. The more icon is registered as a child click, so the
 * hosting fragment's item-child listener opens the draft menu. Each new holder is tagged with
 * report element ids.
 */
package com.mironor.album.albummgr.publishchapter;

import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mironor.album.R;

import app.image.ImageLoader;
import app.player.PlayerFacade;
import app.ui.DensityUtils;
import app.ui.TimeUtils;

import imageloader.ImageLoadOptions;

import java.util.List;

import publish.ChapterInfo;
import publish.PublishState;

public class ChapterDraftAdapter extends BaseQuickAdapter<PublishState, BaseViewHolder> {

    /**
     * Built once per adapter and shared by every row: the default cover serves as placeholder and
     * error image, and corners are rounded by 8dp.
     */
    public final ImageLoadOptions imageOptions;

    public ChapterDraftAdapter(@Nullable List<PublishState> data) {
        super(R.layout.item_chapter_draft, data);
        final ImageLoadOptions.ImageOptionsBuilder builder = new ImageLoadOptions.ImageOptionsBuilder();
        imageOptions = builder.setErrorRes(com.example.basemodule.R.drawable.syrinor_base_ic_default_album_cover)
                .setPlaceholderRes(com.example.basemodule.R.drawable.syrinor_base_ic_default_album_cover)
                .setRoundRadius(DensityUtils.dpToPx(8))
                .build();
    }

    @Override
    public void convert(BaseViewHolder helper, PublishState item) {
        ChapterInfo info = item.copyInfo();
        // When the state has no chapter info, nothing is set on the row.
        if (info == null) {
            return;
        }
        helper.setText(R.id.tv_title, info.getTitle());
        helper.setText(R.id.tv_time, TimeUtils.format(info.timeMillis, "yyyy.MM.dd HH:mm"));
        String duration = TimeUtils.formatDuration(info.getMediaDuration());
        helper.setText(R.id.tv_dur, duration);
        // The cover URL is read from getAlbumDesc.
        ImageLoader.getLoader().loadUrl((SimpleDraweeView) helper.getView(R.id.sdv_cover), info.getAlbumDesc(), imageOptions);
        helper.addOnClickListener(R.id.icon_more);
    }

    @Override
    public BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateDefViewHolder(parent, viewType);
        // Runs once per holder created, not once per bind, so the ids stay attached as holders are
        // reused.
        PlayerFacade.getInstance().setElementId(baseViewHolder.getView(R.id.icon_more), "operate");
        PlayerFacade.getInstance().setElementId(baseViewHolder.itemView, "detail");
        return baseViewHolder;
    }
}
