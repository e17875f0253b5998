/*
 * Multi-type adapter for banner items. Each item's type field is turned into a view type by
 * BannerItem.typeToCode, and that view type picks one of the three registered providers to bind
 * the item.
 */
package com.syrinor.indexpage.index.banner;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;

import java.util.List;

import app.banner.BannerItem;

import bannerprovider.ImageBannerProvider;
import bannerprovider.JsonBannerProvider;
import bannerprovider.WeatherBannerProvider;

/**
 * description: 首页 Banner
 */
public class IndexBannerAdapter extends MultipleItemRvAdapter<BannerItem, BaseViewHolder> {

    public IndexBannerAdapter(@Nullable List<BannerItem> data) {
        // finishInitialize runs after super so the library can call registerItemProvider and build
        // its provider lookup before any item is bound.
        super(data);
        finishInitialize();
    }

    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(new ImageBannerProvider());
        mProviderDelegate.registerProvider(new JsonBannerProvider());
        mProviderDelegate.registerProvider(new WeatherBannerProvider());
    }

    @Override
    public int getViewType(BannerItem item) {
        return BannerItem.typeToCode(item.type);
    }
}
