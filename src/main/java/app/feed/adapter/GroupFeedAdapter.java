/*
 * Renders a three-slot feed card: the provider reports view type 118 and its layout, and convert
 * fills a left text block and two right-hand image tiles from the first three items of a
 * CombGroup2Entity. Each view holder keeps one GroupClickListener as its associated object and
 * reuses it across rebinds. convert writes the current items into that listener, and its onClick
 * maps the tapped view's id back to the matching item and reports it. Image options are built
 * once, on first bind, and shared by all holders.
 */
package app.feed.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.syrinor.indexpage.R;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;

import app.card.CombGroup2Entity;
import app.image.ImageLoader;
import app.ui.DensityUtils;
import app.ui.NumberTextUtils;

import imageloader.ImageLoadOptions;

import report.ChannelHelper;
import report.ReportContext;

import item.BaseItem;

import com.chad.library.adapter.base.provider.BaseItemProvider;

import java.util.List;

public class GroupFeedAdapter extends BaseItemProvider<BaseItem, BaseViewHolder> {
    public ReportContext reporter;
    public ImageLoadOptions imageOptions;

    public GroupFeedAdapter(ReportContext parent) {
        // Derives the card's reporter from the parent context with the fixed channel
        // "COMB_GROUP_2"; every listener created later reports with it.
        this.reporter = ChannelHelper.withChannel(parent, "COMB_GROUP_2");
    }

    @Override
    public int viewType() {
        return 118;
    }

    @Override
    public int layout() {
        return R.layout.syrinor_index_feed_item_layout_group_2;
    }

    @Override
    public void convert(BaseViewHolder holder, BaseItem entity, int position) {
        // Any other entity type returns at once, so a recycled holder keeps whatever it showed
        // before.
        if (!(entity instanceof CombGroup2Entity)) {
            return;
        }

        // Built lazily and then reused for every bind and both image tiles: 8 dp corners converted
        // to pixels, with the default album drawable as both placeholder and error image.
        if (imageOptions == null) {
            imageOptions = new ImageLoadOptions.ImageOptionsBuilder().setRoundRadius(DensityUtils.dpToPx(8.0f))
                    .setPlaceholderRes(R.drawable.icon_default_album)
                    .setErrorRes(R.drawable.icon_default_album)
                    .build();
        }

        List<CombGroup2Entity.CombGroup2Item> items = ((CombGroup2Entity) entity).items;
        // All three slots are read by index below, so a null list or one with fewer than three
        // items skips the whole bind.
        if (items == null || items.size() < 3) {
            return;
        }

        // Fetched once so that all three slots store their item on the same per-holder listener.
        GroupClickListener listener = getClickListener(holder);
        CombGroup2Entity.CombGroup2Item item;
        item = items.get(0);
        // A null item skips its slot entirely, leaving the listener field and views set by any
        // earlier bind.
        if (item != null) {
            GroupClickListener.setLeftItem(listener, item);
            holder.setText(R.id.tv_title_top, item.title);
            holder.setText(R.id.tv_type, item.subTitle);
            holder.getView(R.id.constraint_left).setOnClickListener(listener);
        }
        item = items.get(1);
        if (item != null) {
            GroupClickListener.setRightTopItem(listener, item);
            SimpleDraweeView imageView = holder.getView(R.id.right_iv_left_cover);
            ImageLoader.getLoader().loadUrl(imageView, item.pic, imageOptions);
            holder.setText(R.id.right_tv_left_title, item.title);
            // The hotness label is the play count formatted by NumberTextUtils followed by 热度.
            holder.setText(R.id.right_tv_left_hot, NumberTextUtils.formatCount(item.playCount) + "热度");
            // Both the cover container and the title are click targets; onClick treats either id
            // as the right-top slot.
            holder.getView(R.id.right_iv_left_cover_layout).setOnClickListener(listener);
            holder.getView(R.id.right_tv_left_title).setOnClickListener(listener);
        }
        item = items.get(2);
        if (item != null) {
            GroupClickListener.setRightBottomItem(listener, item);
            SimpleDraweeView imageView = holder.getView(R.id.right_iv_right_cover);
            ImageLoader.getLoader().loadUrl(imageView, item.pic, imageOptions);
            holder.setText(R.id.right_tv_right_title, item.title);
            holder.setText(R.id.right_tv_right_hot, NumberTextUtils.formatCount(item.playCount) + "热度");
            holder.getView(R.id.right_iv_right_cover_layout).setOnClickListener(listener);
            holder.getView(R.id.right_tv_right_title).setOnClickListener(listener);
        }
    }

    /**
     * Reuses the listener stored on the holder when there is one. Otherwise it creates a listener
     * bound to this adapter's reporter and stores it, replacing any other associated object, so
     * each holder ends up owning one listener.
     */
    public final GroupClickListener getClickListener(BaseViewHolder holder) {
        GroupClickListener listener;
        if (holder.getAssociatedObject() instanceof GroupClickListener) {
            listener = (GroupClickListener) holder.getAssociatedObject();
        } else {
            listener = new GroupClickListener(reporter);
            holder.setAssociatedObject(listener);
        }
        return listener;
    }

    /**
     * Per-holder click handler that holds the latest item for each of the three slots; convert
     * overwrites these fields on every bind through the static setters.
     */
    public static class GroupClickListener implements View.OnClickListener {
        public CombGroup2Entity.CombGroup2Item leftItem;
        public CombGroup2Entity.CombGroup2Item rightTopItem;
        public CombGroup2Entity.CombGroup2Item rightBottomItem;
        public ReportContext reporter;

        public GroupClickListener(ReportContext r) {
            reporter = r;
        }

        @Override
        public void onClick(View v) {
            // The before and after EventCollector calls bracket the handling and run even when v
            // is null.
            EventCollector.getInstance().onViewClickedBefore(v);
            if (v != null) {
                CombGroup2Entity.CombGroup2Item item = null;
                // An unknown id or an unset slot leaves item null, and then nothing is reported.
                if (v.getId() == R.id.constraint_left) {
                    if (leftItem != null) {
                        item = leftItem;
                    }
                } else if (v.getId() == R.id.right_iv_left_cover_layout
                        || v.getId() == R.id.right_tv_left_title) {
                    if (rightTopItem != null) {
                        item = rightTopItem;
                    }
                } else if (v.getId() == R.id.right_iv_right_cover_layout
                        || v.getId() == R.id.right_tv_right_title) {
                    if (rightBottomItem != null) {
                        item = rightBottomItem;
                    }
                }
                if (item != null) {
                    // Reports with the listener's reporter, tagged with this adapter's simple
                    // class name.
                    ReportHelper.reportClick(item, reporter, GroupFeedAdapter.class.getSimpleName());
                }
            }
            EventCollector.getInstance().onViewClicked(v);
        }

        /**
         * Each static setter returns the item it stored; convert ignores that return value.
         */
        public static CombGroup2Entity.CombGroup2Item setLeftItem(GroupClickListener l, CombGroup2Entity.CombGroup2Item item) {
            l.leftItem = item;
            return l.leftItem;
        }

        public static CombGroup2Entity.CombGroup2Item setRightTopItem(GroupClickListener l, CombGroup2Entity.CombGroup2Item item) {
            l.rightTopItem = item;
            return l.rightTopItem;
        }

        public static CombGroup2Entity.CombGroup2Item setRightBottomItem(GroupClickListener l, CombGroup2Entity.CombGroup2Item item) {
            l.rightBottomItem = item;
            return l.rightBottomItem;
        }
    }
}
