/*
 * Binds MyAlbum records to item_my_album rows for the album list. convert fills each row from the
 * album: cover image, title, description, creation date, chapter count and a status label.
 * bindStatus looks up the label text and color from the upload config. The nested LoadMoreView
 * gives the footer layout used for paging. Each new view holder is tagged with a reporting element
 * id, and the "more" icon is registered so the fragment receives its clicks.
 */
package com.mironor.album.albummgr.myalbum;

import logging.LogHelper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mironor.album.R;
import com.mironor.album.albummgr.data.pojo.MyAlbum;

import app.image.ImageLoader;

import app.player.PlayerFacade;

import app.support.AppHolder;

import app.ui.ColorUtils;

import app.ui.TimeUtils;

import imageloader.ImageLoadOptions;

import imageloader.PlaceholderFactory;

import thirdparty.ThirdPartyApi;

import java.util.List;

public class MyAlbumChildAdapter extends BaseQuickAdapter<MyAlbum, BaseViewHolder> {

    /**
     * Points the adapter's paging footer at the loading, failed and end views in
     * layout_base_quick_load_more.
     */
    public static class LoadMoreView extends com.chad.library.adapter.base.loadmore.LoadMoreView {

        @Override
        public int getLayoutId() {
            return R.layout.layout_base_quick_load_more;
        }

        @Override
        public int getLoadEndViewId() {
            return R.id.load_more_load_end_view;
        }

        @Override
        public int getLoadFailViewId() {
            return R.id.load_more_load_fail_view;
        }

        @Override
        public int getLoadingViewId() {
            return R.id.load_more_loading_view;
        }

    }

    /**
     * Built once per adapter and shared by every row's cover load.
     */
    public final ImageLoadOptions imageConfig = PlaceholderFactory.createDisplayOptions(11);

    public MyAlbumChildAdapter(@Nullable List<MyAlbum> data) {
        super(R.layout.item_my_album, data);
        // Set in the constructor so the footer exists once the fragment enables load-more.
        setLoadMoreView(new LoadMoreView());
    }

    @Override
    public void convert(BaseViewHolder helper, MyAlbum item) {
        // Makes icon_more clicks reach the item-child listener, where the fragment opens the album
        // menu.
        helper.addOnClickListener(R.id.icon_more);
        ImageLoader.getLoader().loadUrl((SimpleDraweeView) helper.getView(R.id.album_icon), item.cover, imageConfig);
        helper.setText(R.id.tv_title, item.albumName);
        helper.setText(R.id.tv_desc, item.richText);
        // Formats createTimeMil with the pattern yyyy.MM.dd.
        helper.setText(R.id.tv_time, TimeUtils.format(item.createTimeMil, "yyyy.MM.dd"));
        helper.setText(R.id.tv_chapter_num, String.valueOf(item.trackCount));

        TextView txtStatus = (TextView) helper.getView(R.id.tv_status);
        bindStatus(txtStatus, item.status);
    }

    /**
     * Reads the label text and color for a status from the upload config and applies them to the
     * view.
     */
    public final void bindStatus(TextView txtStatus, int status) {
        ThirdPartyApi api = PlayerFacade.getInstance().getUploadConfig();
        // Without an upload config the label is hidden as INVISIBLE, which keeps its layout space.
        if(api == null){
            txtStatus.setVisibility(View.INVISIBLE);
            return;

        }
        // Keys are built from the status; for example, status 3 gives "name_3" and "color_3". The
        // returned strings are used as the label text and color.
        String text = api.encrypt("name_" + status);
        String color = api.encrypt("color_" + status);
        LogHelper.getLogger("configRes").log("text:" + text + "  color:" + color);

        // Visibility is set on every bind because rows are recycled: a view hidden for one album
        // must be shown again for the next.
        if(TextUtils.isEmpty(text)){
            txtStatus.setVisibility(View.INVISIBLE);
            return;
        }
        txtStatus.setVisibility(View.VISIBLE);
        txtStatus.setText(text);

        // Fallback passed to parseColor for when the configured color cannot be used.
        int defaultColor = ContextCompat.getColor(AppHolder.getAppContext(), R.color.skin_high_blue_color);

        int colorFinal = ColorUtils.parseColor(color, defaultColor);
        txtStatus.setTextColor(colorFinal);
    }

    @Override
    public BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateDefViewHolder(parent, viewType);
        // Tagged once when the holder is created, not on each bind.
        PlayerFacade.getInstance().setElementId(holder.itemView, "detail");
        return holder;
    }

}
