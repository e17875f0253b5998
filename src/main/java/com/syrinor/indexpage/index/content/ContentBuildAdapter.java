/*
 * Multi-type adapter for the home content feed. Each BaseItem reports its own item type, and the
 * library routes it to the registered provider that declares that type. Every provider is built
 * with the same ReportContext, so all card kinds share one reporting context.
 */
package com.syrinor.indexpage.index.content;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;
import com.syrinor.indexpage.index.content.provider.PicBannerProvider;
import com.syrinor.indexpage.index.content.provider.group3.CombGroup3Provider;
import com.syrinor.indexpage.index.content.provider.picscroll.PicScrollProvider;

import java.util.List;

import app.feed.adapter.GroupFeedAdapter;
import app.feed.adapter.TopicFeedAdapter;
import app.feed.tagicon.TagIconFeedAdapter;
import app.syrolix.ListVerBlockAdapter;
import app.feed2.PicBigProvider;
import app.feed.PicGridFeedAdapter;
import app.feed.grid.GridSlideFeedAdapter;
import app.rank.TopRankAdapter;
import feed.ranksong.RankSongFeedItem;
import app.index.square.SquareWithBgColorProvider;

import reporttag.ReportTag;

import report.ReportContext;

import item.BaseItem;

import cardprovider.CardBlockProvider;
import cardprovider.CardListProvider;
import channel.ChannelBlockProvider;
import groupblock.GroupBlockProvider;
import recommend.RecommendProvider;
import bannerblock.BannerBlockProvider;

/**
 * description: Fragment 的 Adapter
 */
public class ContentBuildAdapter extends MultipleItemRvAdapter<BaseItem, BaseViewHolder> {

    public ReportContext config;

    public ContentBuildAdapter(@Nullable List<BaseItem> data, ReportContext config) {
        // config is assigned between super and finishInitialize because finishInitialize triggers
        // registerItemProvider, and the providers created there read config.
        super(data);
        this.config = config;
        finishInitialize();
    }

    /**
     * An item whose getItemType matches no provider registered here has nothing to bind it, so
     * adding a card kind means adding its provider to this list.
     */
    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(new ReportTag(config));
        mProviderDelegate.registerProvider(new GroupFeedAdapter(config));
        mProviderDelegate.registerProvider(new CombGroup3Provider(config));
        mProviderDelegate.registerProvider(new TopicFeedAdapter(config));
        mProviderDelegate.registerProvider(new TagIconFeedAdapter(config));
        mProviderDelegate.registerProvider(new CardBlockProvider(config));
        mProviderDelegate.registerProvider(new CardListProvider(config));
        mProviderDelegate.registerProvider(new ListVerBlockAdapter(config));
        mProviderDelegate.registerProvider(new PicBannerProvider(config));
        mProviderDelegate.registerProvider(new ChannelBlockProvider(config));
        mProviderDelegate.registerProvider(new PicBigProvider(config));
        mProviderDelegate.registerProvider(new PicGridFeedAdapter(config));
        mProviderDelegate.registerProvider(new GridSlideFeedAdapter(config));
        mProviderDelegate.registerProvider(new PicScrollProvider(config));
        mProviderDelegate.registerProvider(new TopRankAdapter(config));
        mProviderDelegate.registerProvider(new RankSongFeedItem(config));
        mProviderDelegate.registerProvider(new GroupBlockProvider(config));
        mProviderDelegate.registerProvider(new SquareWithBgColorProvider(config));
        mProviderDelegate.registerProvider(new RecommendProvider(config));
        mProviderDelegate.registerProvider(new BannerBlockProvider(config));
    }

    @Override
    public int getViewType(BaseItem item) {
        return item.getItemType();
    }
}
