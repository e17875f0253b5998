/*
 * Binds a horizontally paging picture banner into a feed list cell. convert sizes the cell from
 * the entity's aspect ratio. On the first bind of a given RecyclerView it wires a
 * LinearLayoutManager, a PagerSnapHelper, a PicBannerAdapter, a ChildItemOnScrollListener stored
 * as a view tag, and a click reporter; later binds of the same RecyclerView only swap the
 * adapter's data. Each bind ends with scrollToItem, which finds the tagged listener, points it at
 * the current entity and smooth-scrolls to the entity's stored index.
 */
package com.syrinor.indexpage.index.content.provider;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.syrinor.indexpage.R;
import com.syrinor.indexpage.index.content.ChildItemOnScrollListener;

import app.card.BaseEntity;
import app.card.Indexable;
import app.card.PicBannerEntity;

import item.BaseItem;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import app.feed.adapter.ReportHelper;
import app.image.ImageLoader;
import report.ChannelHelper;
import report.ReportContext;

import imageloader.ImageLoadOptions;

import java.util.List;

public class PicBannerProvider extends BaseItemProvider<BaseItem, BaseViewHolder> {


    /**
     * Inner adapter that shows one banner page per item. Each page loads item.pic and registers
     * the image for child clicks, which the provider turns into click reports.
     */
    public static class PicBannerAdapter extends BaseQuickAdapter<PicBannerEntity.PicBannerItem, BaseViewHolder> {

        public final ImageLoadOptions imageOptions;


        public PicBannerAdapter(@Nullable List<PicBannerEntity.PicBannerItem> data) {
            super(R.layout.syrinor_index_feed_item_layout_pic_banner, data);
            imageOptions = new ImageLoadOptions.ImageOptionsBuilder()
                    .setErrorRes(R.drawable.icon_default_album)
                    .setPlaceholderRes(R.drawable.icon_default_album)
                    .build();
        }

        @Override
        public void convert(BaseViewHolder helper, PicBannerEntity.PicBannerItem item) {
            SimpleDraweeView imageView = helper.getView(R.id.pic_banner_bg);
            ImageLoader.getLoader().loadUrl(imageView, item.pic, imageOptions);
            helper.addOnClickListener(R.id.pic_banner_bg);
        }
    }

    /**
     * Report context tagged with the banner channel; the click handler builds a per-item context
     * from it.
     */
    public ReportContext moduleInfo;

    public PicBannerProvider(ReportContext moduleInfo) {
        this.moduleInfo = ChannelHelper.withChannel(moduleInfo, "PIC_BANNER");
    }

    @Override
    public int layout() {
        return R.layout.syrinor_index_feed_item_layout_pic_banner_container;
    }

    @Override
    public int viewType() {
        return 105;
    }

    @Override
    public void convert(BaseViewHolder helper, BaseItem item, int position) {
        if (!(item instanceof PicBannerEntity)) {
            return;
        }

        PicBannerEntity data = (PicBannerEntity) item;
        RecyclerView recyclerView = helper.getView(R.id.item_pic_banner_rv);
        // 禁用此控件的嵌套滑动
        recyclerView.setNestedScrollingEnabled(false);

        adjustBannerHeight(helper.itemView, data, position);

        // Together with the adapter instanceof check below, this makes setup run once per
        // RecyclerView. A recycled cell keeps its manager, snap helper, listeners and tag.
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(),
                    RecyclerView.HORIZONTAL, false));
        }

        RecyclerView.Adapter arr = recyclerView.getAdapter();
        // On a reused view only the data changes. The scroll listener still holds the previous
        // entity until scrollToItem calls setListener at the end of convert.
        if (arr instanceof PicBannerAdapter) {
            ((PicBannerAdapter) arr).setNewData(data.items);
        } else {
            PicBannerAdapter adapter = new PicBannerAdapter(data.items);
            PagerSnapHelper snapHelper = new PagerSnapHelper();
            snapHelper.attachToRecyclerView(recyclerView);
            recyclerView.setAdapter(adapter);

            // Created with this bind's entity and stored under a tag id, so scrollToItem can reach
            // it on later binds without keeping a field per cell.
            ChildItemOnScrollListener scrollListener = new ChildItemOnScrollListener(snapHelper, data);

            recyclerView.addOnScrollListener(scrollListener);

            recyclerView.setTag(R.id.syrinor_index_pic_banner_item_id, scrollListener);

            adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter baseAdapter, View view, int i) {
                    // Position i comes from the inner adapter, so the report's channel carries the
                    // page's title and its index within the banner.
                    Object sub = baseAdapter.getItem(i);
                    if (sub instanceof PicBannerEntity.PicBannerItem) {
                        BaseEntity entity = (PicBannerEntity.PicBannerItem) sub;
                        ReportHelper.reportClick(entity, ChannelHelper.withChannel(moduleInfo, entity.title, i),
                                PicBannerProvider.class.getSimpleName());
                    }
                }
            });

        }

        scrollToItem(recyclerView, data);
    }


    /**
     * Returns without scrolling if the tag holds no ChildItemOnScrollListener. Otherwise it points
     * the listener at indexable before scrolling, so scroll events from this call reach the
     * current entity. Example: an entity whose getIndex() returns 2 makes the banner smooth-scroll
     * to its third page.
     */
    public final void scrollToItem(RecyclerView recyclerView, Indexable indexable) {
        int i = indexable.getIndex();
        Object targetView = recyclerView.getTag(R.id.syrinor_index_pic_banner_item_id);
        ChildItemOnScrollListener listener = null;
        if (targetView instanceof ChildItemOnScrollListener) {
            listener = (ChildItemOnScrollListener) targetView;
        }

        if (listener == null) {
            return;
        }

        listener.setListener(indexable);
        recyclerView.smoothScrollToPosition(i);
    }


    /**
     * Sets the cell height to the screen width scaled by the entity's height-to-width ratio; the
     * float cast keeps the division from truncating to zero. Example: height 300 and width 750 on
     * a 1080px-wide screen give 300/750*1080 = 432px. A zero width or height, or missing layout
     * params, leave the height unchanged.
     */
    public final void adjustBannerHeight(View itemView, PicBannerEntity data, int index) {
        if (itemView == null || data == null || data.width == 0 || data.height == 0) {
            return;
        }
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        if (params == null) {
            return;
        }
        Resources resources = itemView.getContext().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        int widthPixels = dm.widthPixels;
        params.height = (int) ((float) data.height / data.width * widthPixels);
    }

}
