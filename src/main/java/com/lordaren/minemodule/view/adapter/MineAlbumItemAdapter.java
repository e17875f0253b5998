/*
 * Multi-type list adapter for AlbumBean rows. Each bean reports its own view type, and the two
 * registered providers draw the rows whose type they handle.
 */
package com.lordaren.minemodule.view.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;
import com.lordaren.minemodule.model.AlbumBean;

import provider.ChapterListContract;
import provider.AlbumPageController;

import java.util.List;

public class MineAlbumItemAdapter extends MultipleItemRvAdapter<AlbumBean, BaseViewHolder> {

    public MineAlbumItemAdapter(@Nullable List<AlbumBean> data) {
        super(data);
        // finishInitialize has to follow super(data) so that registerItemProvider runs and the
        // providers exist before any row is bound.
        finishInitialize();
    }

    // registers the item providers for the album item types
    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(new AlbumPageController());
        mProviderDelegate.registerProvider(new ChapterListContract());

    }

    @Override
    public int getViewType(AlbumBean albumBean) {
        return albumBean.getItemType();
    }

    public boolean hasHeader;



}
