/*
 * Binds a composite feed card: the first entry of the entity's item list fills a top-right text
 * block, the second fills a bottom-right title and subtitle block, and every later entry becomes a
 * page of a horizontal banner that snaps one page at a time. The banner's adapter, snap helper,
 * scroll listener and indicator adapter are created together the first time a RecyclerView is
 * bound and only have their data swapped on later binds. The scroll listener is kept as a view tag
 * so scrollToItem can find it and restore the entity's saved index. All three regions report
 * clicks through ReportHelper, using a channel built from the constructor's context plus the
 * clicked item's title.
 */
package com.syrinor.indexpage.index.content.provider.group3;

import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.syrinor.indexpage.R;
import com.syrinor.indexpage.index.banner.ind.BannerIndicator;
import com.syrinor.indexpage.index.content.ChildItemOnScrollListener;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;

import app.banner.BannerScrollListener;
import app.card.BaseEntity;
import app.card.CombGroup3Entity;
import app.card.Indexable;
import app.feed.adapter.ReportHelper;
import app.image.ImageLoader;
import app.ui.DensityUtils;
import imageloader.ImageLoadOptions;

import report.ChannelHelper;
import report.ReportContext;
import transform.ImageTransform;

import item.BaseItem;

import com.chad.library.adapter.base.provider.BaseItemProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 第一个item绑定右上区域，第二个item绑定右下区域，
 * 其余item作为banner，由 RecyclerView + PagerSnapHelper 实现
 */
public class CombGroup3Provider extends BaseItemProvider<BaseItem, BaseViewHolder> {

    /**
     * Channel context tagged "COMB_GROUP_3"; each click report extends it with the clicked item's
     * title.
     */
    private ReportContext config;

    public CombGroup3Provider(ReportContext channel) {
        config = ChannelHelper.withChannel(channel, "COMB_GROUP_3");
    }

    @Override
    public void convert(BaseViewHolder helper, BaseItem data, int position) {
        // Entries of any other type are skipped, so the views keep whatever an earlier bind put
        // there.
        if (!(data instanceof CombGroup3Entity)){
            return;
        }
        CombGroup3Entity entity = (CombGroup3Entity) data;
        // A null list returns early, but an empty list still reaches bindBanner and gives the
        // banner no pages.
        if (entity.items == null) {
            return;
        }
        ArrayList<CombGroup3Entity.CombGroup3Item> bannerList = new ArrayList<>();
        // Example: five entries give index 0 to the top-right block, index 1 to the bottom-right
        // block and indexes 2 to 4 to three banner pages; with only one entry the bottom-right
        // block is not rebound.
        for (int i = 0; i < entity.items.size(); i++) {
            CombGroup3Entity.CombGroup3Item subItem = entity.items.get(i);
            if (i == 0) {
                bindTopRight(helper, subItem);
            } else if (i == 1) {
                bindBottomRight(helper, subItem);
            } else {
                bannerList.add(subItem);
            }
        }

        bindBanner(helper, bannerList, entity);
    }

    /**
     * Banner 模块
     */
    public final void bindBanner(final BaseViewHolder holder, ArrayList<CombGroup3Entity.CombGroup3Item> itemList, CombGroup3Entity indexable) {
        BannerIndicator indicator = (BannerIndicator) holder.getView(R.id.group3_banner_indicator);
        RecyclerView mRecyclerView = holder.getView(R.id.gorup3_banner_rv);
        // The banner does not act as a nested scrolling child, so its horizontal drags are not
        // passed up to the enclosing feed.
        mRecyclerView.setNestedScrollingEnabled(false);
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        // A recycled holder already has its horizontal layout manager, so one is only created on
        // the first bind.
        if (layoutManager == null) {
            // 设置RecyclerView的LayoutManager，这里使用了线性布局管理器
            layoutManager = new LinearLayoutManager(mRecyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false);
            mRecyclerView.setLayoutManager(layoutManager);
        }
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        // Reuse path: only the data changes, because attaching a second PagerSnapHelper to a
        // RecyclerView that already has a fling listener throws, and a second scroll listener
        // would fire twice.
        if (adapter instanceof CombGroup3BannerAdapter) {
            ((CombGroup3BannerAdapter) adapter).setNewData(itemList);
            // The cast holds because the else branch always sets a BannerScrollListener on the
            // indicator whenever it creates this adapter.
            BannerScrollListener ind = (BannerScrollListener) indicator.getAdapter();
            ind.setData(itemList);
        } else {
            // 创建自定义Adapter对象
            CombGroup3BannerAdapter mAdapter = new CombGroup3BannerAdapter(itemList);

            // 实现Banner效果
            PagerSnapHelper snapHelper = new PagerSnapHelper();
            // Makes each swipe settle on exactly one banner page.
            snapHelper.attachToRecyclerView(mRecyclerView);
            // 设置Adapter
            mRecyclerView.setAdapter(mAdapter);
            ChildItemOnScrollListener scrollListener = new ChildItemOnScrollListener(snapHelper, indexable);
            mRecyclerView.addOnScrollListener(scrollListener);
            indicator.setAdapter(new BannerScrollListener(mRecyclerView, snapHelper, itemList));
            // The tag is set only here, so scrollToItem finds a listener only on a RecyclerView
            // that went through this branch.
            mRecyclerView.setTag(R.id.syrinor_index_group_3_item_id, scrollListener);
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The item is read from the adapter at click time, so after setNewData the
                    // report uses the current page's data.
                    Object obj = adapter.getItem(position);
                    if (obj instanceof CombGroup3Entity.CombGroup3Item) {
                        BaseEntity item = ((CombGroup3Entity.CombGroup3Item) obj);
                        ReportHelper.reportClick(item, ChannelHelper.withChannel(config, item.title), CombGroup3Provider.class.getSimpleName());
                    }
                }
            });

        }
        // Runs on both paths so a recycled holder shows the page saved in the current entity
        // rather than the previous one.
        scrollToItem(mRecyclerView, indicator, indexable);
    }

    /**
     * A new click listener is set on every bind, replacing the old one, so the captured item is
     * always the one just bound.
     */
    public final void bindBottomRight(BaseViewHolder helper, CombGroup3Entity.CombGroup3Item item) {
        helper.setText(R.id.tv_bottom_right_title, item.title);
        helper.setText(R.id.tv_bottom_right_subtitle, item.subTitle);
        helper.getView(R.id.bottom_right_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report is bracketed by EventCollector's before and after calls for the
                // clicked view.
                EventCollector.getInstance().onViewClickedBefore(v);
                ReportHelper.reportClick(item, ChannelHelper.withChannel(config, item.title), CombGroup3Provider.class.getSimpleName());
                EventCollector.getInstance().onViewClicked(v);
            }
        });
    }

    public final void bindTopRight(BaseViewHolder helper, CombGroup3Entity.CombGroup3Item item) {
        helper.setText(R.id.top_right_tv, item.title);
        helper.getView(R.id.top_right_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                ReportHelper.reportClick(item, ChannelHelper.withChannel(config, item.title), CombGroup3Provider.class.getSimpleName());
                EventCollector.getInstance().onViewClicked(v);
            }
        });
    }

    /**
     * Reads the saved index, points the tagged scroll listener at this entity, then moves list and
     * indicator together; for example index 2 shows the third banner page. Without the tagged
     * listener nothing moves.
     */
    public final void scrollToItem(RecyclerView rv, BannerIndicator indicator, Indexable indexable) {
        int position = indexable.getIndex();
        Object obj = rv.getTag(R.id.syrinor_index_group_3_item_id);
        ChildItemOnScrollListener hor = null;
        if (obj instanceof ChildItemOnScrollListener) {
            hor = (ChildItemOnScrollListener) obj;
        }
        if (hor == null) {
            return;
        }
        hor.setListener(indexable);
        // Jumps straight to the page without animation.
        rv.scrollToPosition(position);
        indicator.setCurrentItem(position);
    }

    @Override
    public int viewType() {
        // Identifies cards handled by this provider among the other providers in the same
        // multi-type adapter.
        return 100;
    }

    @Override
    public int layout() {
        return R.layout.syrinor_index_feed_item_layout_group_3;
    }

    public static class CombGroup3BannerAdapter extends BaseQuickAdapter<CombGroup3Entity.CombGroup3Item, BaseViewHolder> {

        /**
         * Used for the blurred-style background: 10dp corners and a solid color for both
         * placeholder and error.
         */
        public final ImageLoadOptions backgroundOptions = new ImageLoadOptions.ImageOptionsBuilder()
                .setRoundRadius(DensityUtils.dpToPx(10))
                .setPlaceholder(new ColorDrawable(0xFF3362DC))
                .setDecodeOptions(new ImageTransform(50, 48))
                .setError(new ColorDrawable(0xFF3362DC))
                .build();
        public final ImageLoadOptions albumOptions = new ImageLoadOptions.ImageOptionsBuilder()//
                .setRoundRadius(DensityUtils.dpToPx(8))//
                .setPlaceholderRes(com.syrinor.indexpage.R.drawable.icon_default_album)//
                .setErrorRes(com.syrinor.indexpage.R.drawable.icon_default_album)//
                .build();


        public CombGroup3BannerAdapter(@Nullable List<CombGroup3Entity.CombGroup3Item> data) {
            super(com.syrinor.indexpage.R.layout.syrinor_index_feed_item_layout_group_3_banner, data);
        }

        @Override
        public void convert(BaseViewHolder helper, CombGroup3Entity.CombGroup3Item item) {

            // The same pic URL feeds both the album cover and the background, each with its own
            // options.
            String url = item.pic;
            SimpleDraweeView mAlum = helper.getView(R.id.group3_album_iv);
            ImageLoader.getLoader().loadUrl(mAlum, url, albumOptions);

            helper.setText(R.id.group3_sub_title, item.subTitle);

            helper.setText(R.id.group3_title, item.title);
            SimpleDraweeView mBg = helper.getView(R.id.group3_bg);
            ImageLoader.getLoader().loadUrl(mBg, url, backgroundOptions);
        }

    }

}
