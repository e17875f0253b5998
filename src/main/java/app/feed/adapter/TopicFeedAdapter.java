/*
 * Renders a three-image topic card for CombTopicEntity items under view type 119. The card has an
 * optional header title, three rounded images taken from the first three items, and a "more"
 * button bound through MoreButtonBinder. The adapter's reporter carries the "COMB_TOPIC" channel,
 * and each click report derives a further reporter from it using the tapped item's title.
 */
package app.feed.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.syrinor.indexpage.R;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;

import app.card.CombTopicEntity;
import app.image.ImageLoader;
import app.ui.DensityUtils;

import imageloader.ImageLoadOptions;

import report.ChannelHelper;
import report.ReportContext;

import item.BaseItem;

import com.chad.library.adapter.base.provider.BaseItemProvider;

import java.util.List;

public class TopicFeedAdapter extends BaseItemProvider<BaseItem, BaseViewHolder> {
    public ImageLoadOptions imageOptions;
    public ReportContext reporter;

    public TopicFeedAdapter(ReportContext parent) {
        this.reporter = ChannelHelper.withChannel(parent, "COMB_TOPIC");
    }

    @Override
    public int viewType() {
        return 119;
    }

    @Override
    public int layout() {
        return R.layout.syrinor_index_feed_item_layout_comb_topic;
    }

    @Override
    public void convert(BaseViewHolder holder, BaseItem entity, int position) {
        if (!(entity instanceof CombTopicEntity)) {
            return;
        }
        CombTopicEntity item = (CombTopicEntity) entity;
        List<CombTopicEntity.CombTopicItem> items = item.items;
        // All three indices are read below, so a null list or one with fewer than three items
        // returns before the image options are built or anything is bound.
        if (items == null || items.size() < 3) {
            return;
        }

        if (imageOptions == null) {
            imageOptions = new ImageLoadOptions.ImageOptionsBuilder().setRoundRadius(DensityUtils.dpToPx(8.0f))
                    .setPlaceholderRes(R.drawable.icon_default_album)
                    .setErrorRes(R.drawable.icon_default_album)
                    .build();
        }

        // BaseViewHolder.setGone(id, false) hides the header for an empty or null title; true
        // shows it, and the text is then set.
        if (TextUtils.isEmpty(item.title)) {
            holder.setGone(R.id.view_title, false);
        } else {
            holder.setGone(R.id.view_title, true);
            holder.setText(R.id.tv_item_title, item.title);
        }

        // Each image gets a new lambda on every bind that captures that slot's item, so a click
        // reports the item from the latest bind; a null item leaves the image's previous listener
        // in place.
        CombTopicEntity.CombTopicItem left = item.items.get(0);
        if (left != null) {
            SimpleDraweeView imageView = holder.getView(R.id.iv_left);
            ImageLoader.getLoader().loadUrl(imageView, left.pic, imageOptions);
            imageView.setOnClickListener(v -> onLeftClick(left, v));
        }

        CombTopicEntity.CombTopicItem rightTop = item.items.get(1);
        if (rightTop != null) {
            SimpleDraweeView imageView = holder.getView(R.id.iv_right_top);
            ImageLoader.getLoader().loadUrl(imageView, rightTop.pic, imageOptions);
            imageView.setOnClickListener(v -> onRightTopClick(rightTop, v));
        }

        CombTopicEntity.CombTopicItem rightBottom = item.items.get(2);
        if (rightBottom != null) {
            SimpleDraweeView imageView = holder.getView(R.id.iv_right_bottom);
            ImageLoader.getLoader().loadUrl(imageView, rightBottom.pic, imageOptions);
            imageView.setOnClickListener(v -> onRightBottomClick(rightBottom, v));
        }

        // Bound last; this stores an ImageHolderTag as the holder's associated object, replacing
        // any other object stored there.
        MoreButtonBinder.bindMore(holder, item, position, reporter, R.id.more_container);
    }

    /**
     * The three handlers differ only in the item they receive; each brackets the report with
     * EventCollector calls and reports with this adapter's reporter narrowed by the item's title.
     */
    private void onLeftClick(final CombTopicEntity.CombTopicItem item, View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        ReportHelper.reportClick(item, ChannelHelper.withChannel(reporter, item.title),
                TopicFeedAdapter.class.getSimpleName());
        EventCollector.getInstance().onViewClicked(v);
    }

    private void onRightTopClick(final CombTopicEntity.CombTopicItem item, View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        ReportHelper.reportClick(item, ChannelHelper.withChannel(reporter, item.title),
                TopicFeedAdapter.class.getSimpleName());
        EventCollector.getInstance().onViewClicked(v);
    }

    private void onRightBottomClick(final CombTopicEntity.CombTopicItem item, View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        ReportHelper.reportClick(item, ChannelHelper.withChannel(reporter, item.title),
                TopicFeedAdapter.class.getSimpleName());
        EventCollector.getInstance().onViewClicked(v);
    }
}
