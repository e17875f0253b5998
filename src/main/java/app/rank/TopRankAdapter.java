/*
 * Binds a ranking card in a feed list: a row of equal-width tab buttons, one per rank group, above
 * a non-scrolling two-column grid of the chosen group's entries, plus a subtitle and a more
 * button. convert() builds or reuses one click listener per view holder, draws the tabs for the
 * card's stored index and fills the grid through bindRankList. Tapping a tab rebinds the grid with
 * that group, saves its index on the card and updates tab selection; tapping an entry sends a
 * click report. Every tab and entry view carries its data in its view tag, which the listener
 * reads to tell the two apart.
 */
package app.rank;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.card.RankCard;
import item.BaseItem;
import app.feed.adapter.MoreButtonBinder;
import app.feed.adapter.ReportHelper;
import app.image.ImageLoader;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import report.ChannelHelper;
import report.ReportContext;
import app.ui.DensityUtils;
import app.ui.NumberTextUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.syrinor.indexpage.R;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import imageloader.ImageLoadOptions;

import java.util.List;

public class TopRankAdapter extends BaseItemProvider<BaseItem, BaseViewHolder> {

    /**
     * Result of ChannelHelper.withChannel on the passed context and "RANK"; each click listener
     * and the more button receive it.
     */
    public final ReportContext reporter;
    /**
     * Created lazily on the first convert() and then shared by every grid this adapter binds: 8 dp
     * rounded corners, with the default album image as both placeholder and error image.
     */
    public ImageLoadOptions placeholderOptions;

    public TopRankAdapter(ReportContext reporter) {
        this.reporter = ChannelHelper.withChannel(reporter, "RANK");
    }

    @Override
    public int layout() {
        return R.layout.syrinor_index_feed_item_layout_top_rank_root_view;
    }

    @Override
    public int viewType() {
        return 101;
    }

    /**
     * Reuses the listener stored as the holder's associated object when there is one, so a
     * recycled holder keeps a single listener; its fields are overwritten on each bind to point at
     * the current card, holder, adapter and reporter.
     */
    public final OnClickListener createClickListener(TopRankAdapter adapter, BaseViewHolder holder, RankCard data) {
        TabClickListener listener;
        if (holder.getAssociatedObject() instanceof TabClickListener) {
            listener = (TabClickListener) holder.getAssociatedObject();
        } else {
            listener = new TabClickListener();
            holder.setAssociatedObject(listener);
        }
        listener.item = data;
        listener.holder = holder;
        listener.rankAdapter = adapter;
        listener.reporter = reporter;
        return listener;
    }

    /**
     * One instance per view holder serves both the tab buttons and the grid entries, branching on
     * the type of the clicked view's tag.
     */
    public static class TabClickListener implements OnClickListener {
        public BaseViewHolder holder;
        public TopRankAdapter rankAdapter;
        public RankCard item;
        public ReportContext reporter;

        @Override
        public void onClick(View v) {
            // The collector's before and after hooks bracket the handling, so both run for any
            // tag, including one that is neither a group nor an entry.
            EventCollector.getInstance().onViewClickedBefore(v);
            Object data = v.getTag();
            if (data instanceof RankCard.RankGroup) {
                // 点击切换Tab
                RankCard.RankGroup targetGroup = (RankCard.RankGroup) data;
                // The grid is rebound first with the tapped group's entries; the lookup below then
                // finds where that group sits in the card.
                refreshRankList(rankAdapter,holder, targetGroup.resources, this);
                List<RankCard.RankGroup> groups = item.items;
                // The stored index is what convert() later uses to pick the group to show; with a
                // null group list it falls back to 0.
                int index = groups == null ? 0 : groups.indexOf(data);
                item.setIndex(index);
                LinearLayout ll = holder.getView(R.id.toprankindictor);
                if (ll != null) {
                    // Only the selected state of the existing tab views changes here; no views are
                    // added or removed.
                    for (int i = 0; i < ll.getChildCount(); i++) {
                        ll.getChildAt(i).setSelected(i == index);
                    }
                }

            } else if (data instanceof RankCard.RankResource) {
                // 处理业务上报功能。
                RankCard.RankResource res = (RankCard.RankResource) data;
                // The report channel is derived from the entry title on top of this listener's
                // reporter.
                ReportHelper.reportClick(res, ChannelHelper.withChannel(reporter, res.title), TopRankAdapter.class.getSimpleName());
            }
            EventCollector.getInstance().onViewClicked(v);
        }
    }


    @Override
    public void convert(BaseViewHolder holder, BaseItem baseItem, int position) {
        // Items that are not rank cards, or cards with no group list, leave the holder as it was.
        if (!(baseItem instanceof RankCard)) {
            return;
        }
        RankCard data = (RankCard) baseItem;
        if (data.items == null) {
            return;
        }
        OnClickListener listener = createClickListener(this, holder, data);
        if (placeholderOptions == null) {
            placeholderOptions = new ImageLoadOptions.ImageOptionsBuilder().setRoundRadius(DensityUtils.dpToPx(8.0f)).setPlaceholderRes(R.drawable.icon_default_album).setErrorRes(R.drawable.icon_default_album).build();
        }
        holder.setText(R.id.tv_right_title, data.subTitle);

        // 绑定Tab数据
        int index = data.getIndex();
        this.bindTabs(holder,data.items, index, listener);


        // 绑定单个TabRank数据。
        RankCard.RankGroup rankGroup = data.items.get(index);
        // A null group skips the grid, which keeps whatever it showed before.
        if (rankGroup != null) {
            this.bindRankList(holder,rankGroup.resources,listener);
        }

        MoreButtonBinder.bindMore(holder, data, position, reporter, R.id.rank_group_more);

    }

    /**
     * Creates tab views only when the row's child count differs from the group count, then on
     * every call sets each tab's text, selected state, tag and listener. Example: three groups
     * over a row already holding three tabs reuse them; a four-group card over that row rebuilds
     * all four.
     */
    public final void bindTabs(BaseViewHolder holder,@NonNull List<RankCard.RankGroup> items, int currentIndex, OnClickListener listener) {
        Context context = holder.itemView.getContext();
        int length = items.size();
        LinearLayout ll = holder.getView(R.id.toprankindictor);

        // Reuse depends only on the count, so tabs left by another card with the same number of
        // groups are kept and relabelled below.
        boolean needInit = false;
        int childCount = ll.getChildCount();
        if (length != childCount) {
            needInit = true;
        }
        if (needInit) {
            ll.removeAllViews();
            for (int i = 0; i < length; i++) {

                TextView tv = new TextView(context);
                tv.setGravity(Gravity.CENTER);
                ColorStateList csl = ContextCompat.getColorStateList(context, R.color.syrinor_index_rank_item_tab_selector);
                tv.setTextColor(csl);

                // First and last tabs get end-cap backgrounds, the rest a middle one; with a
                // single group only the left background is used, because i == 0 is checked first.
                if (i == 0) {
                    tv.setBackgroundResource(R.drawable.syrinor_index_rank_item_tab_left_bg);
                } else if (i == length - 1) {
                    tv.setBackgroundResource(R.drawable.syrinor_index_rank_item_tab_right_bg);
                } else {
                    tv.setBackgroundResource(R.drawable.syrinor_index_rank_item_tab_mid_bg);
                }

                // Zero width with weight 1 splits the row evenly, giving each of n tabs 1/n of the
                // width at a fixed 30 dp height.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, DensityUtils.dpToPx(30.0f));
                lp.weight = 1;
                ll.addView(tv, lp);

            }

        }
        for (int i = 0; i < length; i++) {
            RankCard.RankGroup data = items.get(i);
            TextView tv = (TextView) ll.getChildAt(i);
            tv.setText(data.title);
            tv.setSelected(i == currentIndex);
            // The group in the tag is how the click listener knows a tab was pressed.
            tv.setTag(data);
            tv.setOnClickListener(listener);
        }

    }

    /**
     * Static entry point used from the click listener; the raw list is passed on unchecked, so it
     * must hold rank entries.
     */
    public static void refreshRankList(TopRankAdapter adapter,BaseViewHolder holder, List items, OnClickListener listener) {
        adapter.bindRankList( holder, items, listener );
    }

    /**
     * The first bind on a grid sets up its layout and a new item adapter; later binds swap the
     * list and listener on the existing adapter and refresh rows through bindRankItems. A null
     * list changes nothing.
     */
    public final void bindRankList(BaseViewHolder holder, List<RankCard.RankResource> items, OnClickListener listener) {
        if (items == null) {
            return;
        }
        RecyclerView rv = (RecyclerView) holder.getView(R.id.rank_recylcerview);
        // 排行列表禁止嵌套滚动
        rv.setNestedScrollingEnabled(false);

        RecyclerView.Adapter mAdapter = rv.getAdapter();
        if (mAdapter instanceof RankItemAdapter) {
            RankItemAdapter itemAdapter = (RankItemAdapter) mAdapter;
            RankItemAdapter.setItems(itemAdapter, items);
            RankItemAdapter.setListener(itemAdapter, listener);
            this.bindRankItems(rv,items);
        } else {
            // Two columns with both scroll directions turned off, so the grid itself never
            // scrolls.
            GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }

                @Override
                public boolean canScrollHorizontally() {
                    return false;
                }
            };
            rv.setLayoutManager(layoutManager);
            rv.setHasFixedSize(true);
            // No item animator, so rows change without animation when a tab switch rebinds them.
            rv.setItemAnimator(null);


            RankItemAdapter itemAdapter = new RankItemAdapter(rv.getContext());
            // placeholderOptions is filled in convert() before any grid is bound, and
            // refreshRankList is reached only through a listener that convert() created.
            RankItemAdapter.setImageOptions(itemAdapter, placeholderOptions);
            RankItemAdapter.setItems(itemAdapter,items);
            RankItemAdapter.setListener(itemAdapter,listener);
            rv.setAdapter(itemAdapter);
        }
    }


    /**
     * If the grid has as many child views as there are entries, each child is rebound in place and
     * its tag updated, without a full adapter refresh; otherwise the adapter is notified of a full
     * data change. Example: switching from a 6-entry group to an 8-entry group takes the notify
     * path.
     */
    public final void bindRankItems(@NonNull RecyclerView recyclerView,@NonNull List<RankCard.RankResource> items) {
        int childCount = recyclerView.getChildCount();
        if (childCount != items.size()) {
            if (recyclerView.getAdapter() != null) {
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }else{
            for (int i = 0; i < childCount; i++) {
                View itemView = recyclerView.getChildAt(i);
                // A new holder wraps the existing view only to reach its subviews; child position
                // i is bound to entry i with that rank.
                new RankItemAdapter.RankItemHolder(itemView).bind(items.get(i),placeholderOptions,i);
                itemView.setTag(items.get(i));
            }
        }


    }

    /**
     * Adapter over the current group's entries; the list, listener and image options are public
     * fields set through the static setters.
     */
    public static class RankItemAdapter extends RecyclerView.Adapter<RankItemAdapter.RankItemHolder> {
        public final LayoutInflater inflater;
        public List<RankCard.RankResource> items;
        public OnClickListener listener;
        public ImageLoadOptions imageOptions;

        public RankItemAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }


        /**
         * The static setters assign the field and return the same value; they do not notify the
         * adapter, so callers refresh the rows themselves.
         */
        public static List setItems(RankItemAdapter $this, List items) {
            $this.items = items;
            return items;
        }

        public static OnClickListener setListener(RankItemAdapter $this, OnClickListener listener) {
            $this.listener = listener;
            return listener;
        }

        public static ImageLoadOptions setImageOptions(RankItemAdapter $this, ImageLoadOptions imageOptions) {
            $this.imageOptions = imageOptions;
            return imageOptions;
        }

        @Override
        public int getItemCount() {
            // A null list shows an empty grid.
            return items == null ? 0 : items.size();
        }

        @NonNull
        @Override
        public RankItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = inflater.inflate(R.layout.syrinor_index_feed_item_layout_top_rank, parent, false);
            return new RankItemHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull RankItemHolder holder, int position) {
            RankCard.RankResource item = items.get(position);
            holder.bind(item, imageOptions, position);
            // The tag lets the shared listener recognise an entry click and report that entry.
            holder.itemView.setTag(item);
            holder.itemView.setOnClickListener(listener);

            // Tells the event collector about each bind, with the position and the adapter's item
            // id.
            EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, getItemId(position));
        }

        public static class RankItemHolder extends RecyclerView.ViewHolder {
            public final SimpleDraweeView cover;
            public final TextView titleText;
            public final TextView orderText;
            public final TextView hotText;
            /**
             * Rank colors are static and shared by all holders; -1 marks them as not loaded, and
             * the first holder constructed loads all four from resources.
             */
            public static int order1Color = -1;
            public static int order2Color = -1;
            public static int order3Color = -1;
            public static int defaultOrderColor = -1;


            public RankItemHolder(@NonNull View itemView) {
                super(itemView);
                cover = itemView.findViewById(R.id.iv_album);
                orderText = itemView.findViewById(R.id.tv_order);
                titleText = itemView.findViewById(R.id.tv_title);
                hotText = itemView.findViewById(R.id.tv_hot);
                if (-1 ==(order1Color)) {
                    order1Color = itemView.getContext().getResources().getColor(R.color.syrinor_index_rank_order_1);
                    order2Color = itemView.getContext().getResources().getColor(R.color.syrinor_index_rank_order_2);
                    order3Color = itemView.getContext().getResources().getColor(R.color.syrinor_index_rank_order_3);
                    defaultOrderColor = itemView.getContext().getResources().getColor(R.color.black40);
                }
            }

            public void bind(RankCard.RankResource item, ImageLoadOptions imageOptions, int position) {

                ImageLoader.getLoader().loadUrl(cover, item.picUrl, imageOptions);
                // Ranks are one-based, so position 0 shows "1".
                orderText.setText(String.valueOf(position + 1));
                titleText.setText(item.title);
                // The formatted play count is followed by a fixed label.
                hotText.setText(NumberTextUtils.formatCount(item.playCount) + "热度");

                // The first three positions get their own colors; from position 3 on, the default
                // color is used.
                if (position == 0) {
                    orderText.setTextColor(order1Color);
                } else if (position == 1) {
                    orderText.setTextColor(order2Color);
                } else if (position == 2) {
                    orderText.setTextColor(order3Color);
                } else {
                    orderText.setTextColor(defaultOrderColor);
                }

            }
        }
    }


}
