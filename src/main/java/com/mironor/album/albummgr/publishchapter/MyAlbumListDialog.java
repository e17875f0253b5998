/*
 * Bottom dialog listing the user's albums with a fixed "create album" row on top. The constructor
 * and updateAlbums each build a fresh list, CreateAlbumItem first and then the given albums, and
 * the click handler depends on that order: position 0 calls onCreateAlbum and any other position
 * passes the MyAlbum to onAlbumSelected. The inner adapter chooses between the two row layouts by
 * checking for CreateAlbumItem, and the cancel button just dismisses the dialog.
 */
package com.mironor.album.albummgr.publishchapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norravan.mod.widget.BottomRoundDialog;
import com.norravan.mod.widget.KwRecyclerLinearLayoutManager;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.mironor.album.R;
import com.mironor.album.albummgr.data.pojo.MyAlbum;
import com.mironor.album.albummgr.widget.VerticalDecoration;

import java.util.ArrayList;
import java.util.List;

import imageloader.ImageLoadOptions;

import imageloader.PlaceholderFactory;

import app.player.PlayerFacade;

import app.image.ImageLoader;

public class MyAlbumListDialog extends BottomRoundDialog {

    /**
     * Index 0 always holds a CreateAlbumItem; the click handler maps positions onto this list with
     * that offset.
     */
    public List<MyAlbum> albums;
    public AlbumListAdapter adapter;
    public final AlbumSelectListener listener;
    public final ImageLoadOptions imageOptions;

    public MyAlbumListDialog(Context context, List<MyAlbum> originalAlbums, @NonNull AlbumSelectListener listener) {
        super(context);
        albums = new ArrayList<>();
        // the first row is always the "create album" entry
        albums.add(0, new CreateAlbumItem());
        if ((originalAlbums != null)) {
            albums.addAll(originalAlbums);
        }
        this.listener = listener;
        imageOptions = PlaceholderFactory.createDisplayOptions(11);

    }

    /**
     * A new list is built each time, so the caller's list is never changed. Before
     * onCreateContentView creates the adapter, the call returns without storing anything, and the
     * list given to the constructor is what will be shown.
     */
    public void updateAlbums(List<MyAlbum> originalAlbums) {
        if (adapter == null) {
            return;
        }
        albums = new ArrayList<>();
        albums.add(0, new CreateAlbumItem());
        if (originalAlbums != null) {
            albums.addAll(originalAlbums);
        }
        adapter.setNewData(albums);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup parent) {
        // With attachToRoot set to true, inflate returns the parent itself, so the lookups below
        // search the parent's whole tree.
        View rootView = inflater.inflate(R.layout.layout_my_album_list_dialog, parent, true);
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);

        adapter = new AlbumListAdapter(albums);
        recyclerView.setLayoutManager(new KwRecyclerLinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new VerticalDecoration(10f, false));
        recyclerView.setAdapter(adapter);
        adapter.onAttachedToRecyclerView(recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Position 0 is the create row added in the constructor and in updateAlbums; the
                // cast on the other branch is valid because every other entry comes from the given
                // album list.
                if (position == 0) {
                    listener.onCreateAlbum();
                } else {
                    listener.onAlbumSelected((MyAlbum)adapter.getItem(position));
                }
            }
        });

        View cancel = rootView.findViewById(R.id.tv_cancel);
        PlayerFacade.getInstance().setElementId(cancel, "cancel");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                MyAlbumListDialog.this.dismiss();
                EventCollector.getInstance().onViewClicked(v);
            }
        });
        return rootView;
    }

    public interface AlbumSelectListener {
        void onAlbumSelected(MyAlbum album);

        void onCreateAlbum();
    }

    public class AlbumListAdapter extends BaseQuickAdapter<MyAlbum, BaseViewHolder> {

        public AlbumListAdapter(@Nullable List<MyAlbum> data) {
            super(R.layout.item_my_album_list_dialog, data);
        }

        @Override
        public void convert(BaseViewHolder helper, MyAlbum item) {
            // The create row is recognised by its type, not its position, so it would render
            // correctly wherever it sat in the list.
            if (item instanceof CreateAlbumItem) {
                PlayerFacade.getInstance().setElementId(helper.itemView, "createalbum");
                helper.setText(R.id.tv_title, "创建新专辑");
                helper.getView(R.id.icon_add).setVisibility(View.VISIBLE);
                // INVISIBLE keeps the cover's space in the row layout, so the title lines up the
                // same in both kinds of row.
                helper.getView(R.id.sdv_cover).setVisibility(View.INVISIBLE);
            } else {
                PlayerFacade.getInstance().setElementId(helper.itemView, "albumsure");
                int coverResId = R.id.sdv_cover;
                helper.getView(coverResId).setVisibility(View.VISIBLE);
                ImageLoader.getLoader().loadUrl((SimpleDraweeView) helper.getView(coverResId), item.cover, imageOptions);
                helper.setText(R.id.tv_title, item.albumName);
                helper.getView(R.id.icon_add).setVisibility(View.INVISIBLE);
            }

        }
    }

    /**
     * Marker subclass with no fields of its own; only its type is checked, to draw the "create new
     * album" row.
     */
    public static class CreateAlbumItem extends MyAlbum {

    }
}
