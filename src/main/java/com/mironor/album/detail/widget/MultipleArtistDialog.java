/*
 * Bottom dialog that lists TrackInfo entries, each row showing an image loaded from getRadioId and
 * the title. onCreateContentView inflates the layout and keeps the list and cancel views in
 * fields. onCreate dereferences those fields after super.onCreate, so the content view must
 * already exist by then. Tapping a row or the cancel view dismisses the dialog, and the cancel tap
 * is bracketed by the EventCollector report calls.
 */
package com.mironor.album.detail.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import media.metadata.TrackInfo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norravan.mod.widget.BottomRoundDialog;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.mironor.album.R;

import app.image.ImageLoader;

import java.util.List;

import imageloader.ImageLoadOptions;
import imageloader.PlaceholderFactory;

import report.ReportContext;

public class MultipleArtistDialog extends BottomRoundDialog {

    public RecyclerView recyclerView;
    public View cancelView;
    public List<TrackInfo> artists;
    public ReportContext artistListener;

    public MultipleArtistDialog(Context context, List<TrackInfo> artists, ReportContext reportContextListener) {
        super(context);
        this.artists = artists;
        this.artistListener = reportContextListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        BaseQuickAdapter quickAdapter = new ArtistAdapter(artists);
        recyclerView.setAdapter(quickAdapter);
        quickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                dismiss();
                TrackInfo info = (TrackInfo) adapter.getItem(position);
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                dismiss();
                EventCollector.getInstance().onViewClicked(v);
            }
        });
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        // With attachToRoot true, inflate returns the container, and the lookups below search
        // inside it.
        View view = inflater.inflate(R.layout.dialog_multiple_artist, container, true);
        recyclerView = view.findViewById(R.id.recyclerView);
        cancelView = view.findViewById(R.id.tv_cancel);
        return view;
    }

    public class ArtistAdapter extends BaseQuickAdapter<TrackInfo, BaseViewHolder> {

        /**
         * Each adapter instance builds its own display options once and reuses them for every row.
         */
        public ImageLoadOptions imageOptions = PlaceholderFactory.createDisplayOptions(2);

        public ArtistAdapter(@Nullable List<TrackInfo> data) {
            super(R.layout.item_album_detail_multiple_artist, data);
        }

        @Override
        public void convert(BaseViewHolder helper, TrackInfo item) {
            SimpleDraweeView header = helper.getView(R.id.imageView);
            // getRadioId is passed as the address to load into the row's image view.
            ImageLoader.getLoader().loadUrl(header, item.getRadioId(), imageOptions);
            helper.setText(R.id.tv_name, item.getTitle());
        }
    }
}
