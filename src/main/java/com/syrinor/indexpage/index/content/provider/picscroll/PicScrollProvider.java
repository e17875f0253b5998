/*
 * Renders a feed card as a horizontal carousel of album covers above a header area that shows the
 * titles, top image and blurred background of the selected entry. The convert method binds a
 * ScrollPicCard by filling a MyAdapter on the inner RecyclerView, then restoring the card's saved
 * position. A ScrollBinder kept on each outer view holder owns one scroll listener and one click
 * listener and is repointed at the current card, adapter and list on every bind. When scrolling
 * settles on a new position, the binder calls bindItem to refresh the header. Taps on covers
 * scroll to them, and taps on the play area report the current item.
 */
package com.syrinor.indexpage.index.content.provider.picscroll;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.syrinor.indexpage.R;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;

import app.ui.AppBootstrap;
import app.ui.ColorUtils;
import app.ui.DensityUtils;
import app.ui.NumberTextUtils;

import app.card.ScrollPicCard;
import app.image.ImageLoader;
import imageloader.ImageLoadOptions;
import app.feed.adapter.ReportHelper;

import java.util.List;

import report.ReportContext;
import report.ChannelHelper;
import item.BaseItem;
import com.chad.library.adapter.base.provider.BaseItemProvider;

/*
   轮播图视图提供者
 */
public class PicScrollProvider extends BaseItemProvider<BaseItem, BaseViewHolder> {
    /**
     * Reporting context tagged with the "PIC_SCROLL" channel; copied into each ScrollBinder so
     * click reports carry this channel.
     */
    public final ReportContext reporter;

    /**
     * Width over height of the top image, about 1.917; bindItem divides itemWidth by it to get the
     * image height.
     */
    public final float aspectRatio = 460f/ 240f;//宽高比
    /**
     * Screen width minus 30dp of margins. For example, on a 1080px screen at density 3 this is
     * 1080 - 90 = 990px, giving a top image height of (int)(990 / 1.917) = 516px.
     */
    public final int itemWidth;

    /**
     * Built lazily on the first convert call and then shared by every bindItem call for the top
     * image.
     */
    public ImageLoadOptions placeholderOptions;

    public PicScrollProvider(ReportContext context) {
        super();
        this.reporter = ChannelHelper.withChannel(context, "PIC_SCROLL");
        this.itemWidth = AppBootstrap.screenWidth - DensityUtils.dpToPx(30);
    }


    /**
     * Installs the scaling layout manager and the pager snap helper. convert calls this only when
     * the list has no MyAdapter yet, so a reused list is not given a second snap helper.
     */
    public final void setupRecycler(RecyclerView rvPicScroll) {
        RecyclerView.LayoutManager layoutManager = new ScaleLayoutManager(mContext, -DensityUtils.dpToPx(15), RecyclerView.HORIZONTAL);
        rvPicScroll.setLayoutManager(layoutManager);
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper(true, false);
        pagerSnapHelper.attachToRecyclerView(rvPicScroll);
    }

    @Override
    public void convert(BaseViewHolder holder, BaseItem item, int position) {
        if (!(item instanceof ScrollPicCard)) {
            return;
        }

        if(placeholderOptions == null){
            placeholderOptions = new ImageLoadOptions.ImageOptionsBuilder()
                    .setPlaceholder(null)
                    .setError(null)
                    .build();
        }

        final ScrollPicCard scrollPicCard = (ScrollPicCard) item;

        // Nested scrolling is turned off so horizontal flings in the carousel stay inside it
        // rather than being passed to the enclosing feed.
        RecyclerView rvPicScroll = holder.getView(R.id.rv_pic_scroll);
        rvPicScroll.setNestedScrollingEnabled(false);
        RecyclerView.Adapter adapter = rvPicScroll.getAdapter();
        MyAdapter myAdapter;
        // A recycled holder already carries a MyAdapter, so only its data is swapped and
        // refreshed; otherwise the layout manager, snap helper and adapter are created once here.
        if (adapter instanceof MyAdapter) {
            myAdapter = (MyAdapter) adapter;
            myAdapter.setItems(scrollPicCard.items);
            myAdapter.notifyDataSetChanged();
        } else {
            setupRecycler(rvPicScroll);
            myAdapter = new MyAdapter(mContext);
            adapter = myAdapter;
            myAdapter.setItems(scrollPicCard.items);
            rvPicScroll.setAdapter(adapter);
        }
        // The card remembers its last shown position through setIndex in bindItem, so a rebound
        // card reopens on the same page.
        int selectedPosition = scrollPicCard.position;

        // Listeners are bound first so the binder's selectedPosition already equals this position;
        // the idle-scroll check then skips a redundant header rebind for it.
        bindListeners(holder, rvPicScroll, scrollPicCard, myAdapter, selectedPosition);
        scrollToItem(rvPicScroll,selectedPosition);
        // getItem wraps the position with modulo, so the header is bound to the same entry the
        // list scrolls to.
        bindItem(holder, scrollPicCard, myAdapter.getItem(selectedPosition), selectedPosition);
    }

    /**
     * Only ScaleLayoutManager is scrolled; any other manager leaves the list where it is.
     */
    public final void scrollToItem(RecyclerView rvPicScroll, int position) {
        RecyclerView.LayoutManager layoutManager = rvPicScroll.getLayoutManager();
        if (layoutManager instanceof ScaleLayoutManager) {
            layoutManager.scrollToPosition(position);
        }
    }

    public final void bindListeners(BaseViewHolder viewHolder, RecyclerView rvPicScroll, ScrollPicCard card, MyAdapter myAdapter, int selectedPosition) {
        // The binder is stored on the view holder and reused, so repeated binds do not allocate
        // new listeners. Each of its fields is overwritten so it always points at the card now
        // shown.
        Object tag = viewHolder.getAssociatedObject();
        if (!(tag instanceof ScrollBinder)) {
            tag = new ScrollBinder();
            viewHolder.setAssociatedObject(tag);
        }

        ScrollBinder binder = (ScrollBinder) tag;
        binder.adapter = myAdapter;
        binder.holder = viewHolder;
        binder.provider = this;
        binder.card = card;
        binder.recyclerView = rvPicScroll;
        binder.setSelectedPosition(selectedPosition);
        binder.reporter = reporter;

        //添加选中监听，通过Recyclerview的最后停留位置来判断选中的位置
        rvPicScroll.setOnScrollListener(binder.getScrollListener());
        //item点击监听
        myAdapter.setItemClickListener(binder.getClickListener());
        //播放区域点击监听
        View.OnClickListener clickListener = (View.OnClickListener) binder.getClickListener();
        // The play area and the covers share one listener, which tells them apart by tag type:
        // bindItem tags the play area with the item, and onBindViewHolder tags each cover with its
        // Integer position.
        viewHolder.getView(R.id.ll_play).setOnClickListener(clickListener);
    }

    //绑定item
    public final void bindItem(BaseViewHolder viewHolder, ScrollPicCard item, ScrollPicCard.ScrollPicItem picItem, int position) {
        if(picItem == null){
            return;
        }
        // Stores the position on the card so the next convert scrolls back to it.
        item.setIndex(position);
        View playView = viewHolder.getView(R.id.ll_play);
        playView.setTag(picItem);

        viewHolder.setText(R.id.tv_comb_title, item.title);
        viewHolder.setText(R.id.tv_comb_subject, item.subTitle);

        viewHolder.setText(R.id.tv_title, picItem.albumTitle);
        viewHolder.setText(R.id.tv_subtitle, picItem.albumSubTitle);
        viewHolder.setText(R.id.tv_introduce, picItem.albumIntro);

        SimpleDraweeView ivBg = viewHolder.getView(R.id.iv_bg);
        SimpleDraweeView ivTop = viewHolder.getView(R.id.iv_top);
        ViewGroup.LayoutParams layoutParams = ivTop.getLayoutParams();
        // The height is only reassigned when it differs, so a rebind that changes nothing does not
        // request a new layout.
        if(layoutParams != null && layoutParams.height != (int) (itemWidth / aspectRatio)){
            layoutParams.height = (int) (itemWidth / aspectRatio);
            ivTop.setLayoutParams(layoutParams);
        }
        // The item's palette colour tints the background placeholder and error drawable and is
        // also passed to the blur processor.
        int color = ColorUtils.parseColor(picItem.paletteColor, 0xFFFFFF);
        ColorDrawable colorDrawable = new ColorDrawable();
        colorDrawable.setColor(color);
        //应用顶部图
        ImageLoader.getLoader().loadUrl(ivTop,picItem.picUrl,placeholderOptions);
        //应用bg图
        ImageLoader.getLoader().loadUrl(ivBg,picItem.albumPic, new ImageLoadOptions.ImageOptionsBuilder()
                .setRoundRadius(DensityUtils.dpToPx(8))
                .setPlaceholder(colorDrawable)
                .setDecodeOptions(new BlurBgProcessor(color,100,1))
                .setError(colorDrawable)
                .build());

    }

    @Override
    public int layout() {
        return R.layout.syrinor_index_feed_item_layout_pic_scroll;
    }

    @Override
    public int viewType() {
        // Fixed type id that the multi-type adapter uses to route items to this provider, so it
        // must differ from other providers' ids.
        return 114;
    }

    public static class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {
        public final LayoutInflater inflater;
        /**
         * Set from the card on each convert; getItemCount treats null as zero entries.
         */
        public List<ScrollPicCard.ScrollPicItem> items;
        public View.OnClickListener itemClickListener;
        public final ImageLoadOptions coverOptions;

        public MyAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            coverOptions = new ImageLoadOptions.ImageOptionsBuilder()
                    .setRoundRadius(DensityUtils.dpToPx(8))
                    .setPlaceholderRes(R.drawable.icon_default_album)
                    .setErrorRes(R.drawable.icon_default_album)
                    .build();

        }

        public List<ScrollPicCard.ScrollPicItem> setItems(List<ScrollPicCard.ScrollPicItem> items) {
            return this.items = items;
        }

        public View.OnClickListener setItemClickListener(View.OnClickListener listener) {
            return this.itemClickListener = listener;
        }

        public ScrollPicCard.ScrollPicItem getItem(int position) {
            // The position is reduced modulo the list size, so for example position 7 in a 5-entry
            // list returns entry 2. A negative position gives a negative remainder and returns
            // null.
            int i = position % items.size();
            if (i < 0 || i >= items.size()) {
                return null;
            }
            return items.get(i);
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MyViewHolder(inflater.inflate(R.layout.syrinor_index_scoll_pic_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            holder.bind(getItem(position), coverOptions);
            holder.itemView.setOnClickListener(itemClickListener);
            // The Integer tag is what the shared click listener reads to smooth-scroll to this
            // cover.
            holder.itemView.setTag(position);
            EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, getItemId(position));
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        public static class MyViewHolder extends RecyclerView.ViewHolder {
            public final SimpleDraweeView cover;
            public final TextView playNumView;

            public MyViewHolder(@NonNull View itemView) {
                super(itemView);

                cover = itemView.findViewById(R.id.iv_album);

                playNumView = itemView.findViewById(R.id.tv_play_num);
            }

            public void bind(ScrollPicCard.ScrollPicItem item, ImageLoadOptions options) {
                // A null item leaves the holder's previous cover and count in place.
                if(item == null){
                    return;
                }

                ImageLoader.getLoader().loadUrl(cover, item.albumPic,options);
                playNumView.setText(NumberTextUtils.formatCount(item.playCount));
            }
        }
    }
    /**
     * Holds one scroll listener and one click listener per outer view holder, together with the
     * state they act on, all reassigned by bindListeners.
     */
    public static class ScrollBinder {
        //与ViewHolder关联，复用同一组监听器
        public RecyclerView recyclerView;
        public MyAdapter adapter;
        public BaseViewHolder holder;
        public PicScrollProvider provider;
        public ScrollPicCard card;
        public ReportContext reporter;

        public int getSelectedPosition() {
            return selectedPosition;
        }

        public int setSelectedPosition(int selectedPosition) {
            return this.selectedPosition = selectedPosition;
        }

        public final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Only a settled list is checked, so the header is not rebound on every frame of a
                // fling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (adapter != null && provider != null) {
                        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                        if (layoutManager instanceof ScaleLayoutManager) {
                            int i = ((ScaleLayoutManager) layoutManager).getCurrentPosition();
                            // A position outside the adapter's range, or equal to the one already
                            // shown, is ignored. This keeps the header from being rebound to the
                            // same item.
                            if (i < 0 || i >= adapter.getItemCount()) {
                                return;
                            }
                            if (i == getSelectedPosition()) {
                                return;
                            }
                            setSelectedPosition(i);
                            ScrollPicCard.ScrollPicItem item = adapter.getItem(i);
                            provider.bindItem(holder, card, item, i);
                        }
                    }
                }
            }
        };
        /**
         * Starts at -1 so that no real position matches before bindListeners sets it.
         */
        public int selectedPosition = -1;

        public final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The before and after EventCollector calls bracket the whole handler so every
                // click is collected, whichever branch runs.
                EventCollector.getInstance().onViewClickedBefore(v);
                if (recyclerView != null) {
                    Object tag = v.getTag();
                    if (tag instanceof Integer) {
                        int i = (int) tag;
                        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                        if (layoutManager instanceof ScaleLayoutManager) {
                            ((ScaleLayoutManager) layoutManager).smoothScrollToPosition(recyclerView, null, i);
                        }
                    } else if (tag instanceof ScrollPicCard.ScrollPicItem) {
                        // Defaults to 0 when the list uses a layout manager other than
                        // ScaleLayoutManager.
                        int i = 0;
                        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                        if (layoutManager instanceof ScaleLayoutManager) {
                            i = ((ScaleLayoutManager) layoutManager).getCurrentPosition();
                        }

                        ScrollPicCard.ScrollPicItem item = (ScrollPicCard.ScrollPicItem) tag;

                        // 构造带当前位置的上下文并处理点击
                        ReportContext bind = ChannelHelper.withChannel(reporter, item.albumTitle, i);
                        // The report uses a context combining the album title and the current
                        // carousel position, and is labelled with this provider's class name.
                        ReportHelper.reportClick(item,bind,PicScrollProvider.class.getSimpleName());
                    }


                }
                EventCollector.getInstance().onViewClicked(v);
            }
        };

        public View.OnClickListener getClickListener() {
            return clickListener;
        }

        public RecyclerView.OnScrollListener getScrollListener() {
            return scrollListener;
        }
    }
}
