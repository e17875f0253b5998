/*
 * Binds a picture card to a feed row: a title bar above a nested, horizontal two-row grid whose
 * adapter is built on the first bind and only given new data on later binds. Cell and grid sizes
 * are derived once from screen width and dp values and kept in fields. The nested adapter reads
 * those fields when it creates cells, and the title toggle reads them when it resizes the row.
 * Clicks go through one handler cached per holder, whose report channel is refreshed on every
 * bind.
 */
package app.feed;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norravan.mod.widget.decoration.GridStyleItemDecoration;
import com.syrinor.indexpage.R;
import com.syrinor.indexpage.index.content.provider.pic3noslide.PicGridNoSlideListAdapter;

import app.ui.AppBootstrap;
import app.ui.DensityUtils;

import app.feed.adapter.MoreButtonBinder;
import app.feed.adapter.ReportHelper;

import app.card.PicCard;

import report.ChannelHelper;
import report.ReportContext;

import item.BaseItem;

import com.chad.library.adapter.base.provider.BaseItemProvider;

public class PicGridFeedAdapter extends BaseItemProvider<BaseItem, BaseViewHolder> {
    public static final int SPAN_COUNT = 2;
    public int horizontalPadding;
    public int edgePadding;
    public int itemSpacing;
    public int itemHeight;
    public int itemWidth;
    public int labelHeight;
    public int gridHeight;
    public ReportContext channel;
    public final int pageSize = 10;

    public PicGridFeedAdapter(ReportContext channel) {
        super();
        // Every report from this provider, item clicks included, starts from the given channel
        // tagged "PIC_3".
        this.channel = ChannelHelper.withChannel(channel, "PIC_3");
    }

    @Override
    public int layout() {
        return R.layout.syrinor_index_feed_item_layout_gird_no_slide_view;
    }

    @Override
    public int viewType() {
        return 104;
    }

    @Override
    public void convert(BaseViewHolder holder, BaseItem item, int position) {
        if (!(item instanceof PicCard)) {
            return;
        }
        PicCard picCard = (PicCard) item;
        // 标题
        View titleView = holder.getView(R.id.constraint_root_view);
        if (TextUtils.isEmpty(picCard.title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_item_title, picCard.title);
        }
        // 图片
        RecyclerView recyclerView = holder.getView(R.id.recyclerView);
        // Off so the nested grid stays out of the outer list's nested scrolling.
        recyclerView.setNestedScrollingEnabled(false);
        RecyclerView.Adapter<?> currentAdapter = recyclerView.getAdapter();
        PicGridNoSlideListAdapter adapter = currentAdapter instanceof PicGridNoSlideListAdapter
                ? (PicGridNoSlideListAdapter) currentAdapter : null;
        // A recycled row already has its grid adapter, so only the data is swapped. Layout
        // manager, decoration and sizes are set once per RecyclerView, which keeps decorations
        // from piling up on rebinds.
        if (adapter != null) {
            adapter.setNewData(picCard.items);
        } else {
            /*
              计算RecyclerView高度
             */
            if (horizontalPadding == 0) {
                edgePadding = DensityUtils.dpToPx(15f);
                itemSpacing = DensityUtils.dpToPx(12f);
                horizontalPadding = edgePadding * 2 + itemSpacing * 2;
                itemHeight = DensityUtils.dpToPx(60f);
                itemWidth = (AppBootstrap.screenWidth - horizontalPadding) / 3;
                labelHeight = DensityUtils.dpToPx(49f);
            }
            ViewGroup.LayoutParams marginLayoutParams = recyclerView.getLayoutParams();
            // Two rows, each a square cell plus the item height, plus 10 dp: 2*180 + 2*306 + 30 =
            // 1002 px in the example.
            gridHeight = itemHeight * SPAN_COUNT + itemWidth * SPAN_COUNT + DensityUtils.dpToPx(10f);
            if (marginLayoutParams.height != gridHeight) {
                marginLayoutParams.height = gridHeight;
            }
            recyclerView.setLayoutParams(marginLayoutParams);
            recyclerView.setItemAnimator(null);
            recyclerView.setLayoutManager(
                    new GridLayoutManager(mContext, SPAN_COUNT, GridLayoutManager.HORIZONTAL, false));
            recyclerView.addItemDecoration(
                    new GridStyleItemDecoration(15, 6, 0,
                            5));
            PicGridNoSlideListAdapter listAdapter = createAdapter(picCard);
            recyclerView.setAdapter(listAdapter);
            adapter = listAdapter;
            // The row is sized to label plus grid, 147 + 1002 = 1149 px in the example.
            ViewGroup.LayoutParams marginLayoutParams2 = holder.itemView.getLayoutParams();
            if (marginLayoutParams2.height != (labelHeight + gridHeight)) {
                marginLayoutParams2.height = (labelHeight + gridHeight);
                holder.itemView.setLayoutParams(marginLayoutParams2);
            }

        }
        // Runs after the text-based visibility above, so the hasTitle flag decides in the end
        // whether the title shows.
        updateTitleVisibility(holder, picCard);
        // Set on every bind because a reused adapter may now hold another card's items.
        adapter.setOnItemClickListener(getClickListener(holder));
        MoreButtonBinder.bindMore(
                holder, picCard, position, channel, R.id.more_container);
    }

    /**
     * When hasTitle already matches the title's visibility, only the text is refreshed. Otherwise
     * the title is shown or hidden, and ll_root_view is set to label plus grid height or to grid
     * height alone. The cast needs ll_root_view to be a direct child of the outer list. gridHeight
     * comes from a setup in convert.
     */
    public final void updateTitleVisibility(BaseViewHolder holder, PicCard picCard) {
        boolean hasTitle = picCard.hasTitle;
        boolean wasTitleVisible = holder.getView(R.id.constraint_root_view).getVisibility() == View.VISIBLE;

        if (hasTitle == wasTitleVisible) {
            if (hasTitle) {
                holder.setText(R.id.tv_item_title, picCard.title);
            }
            return;
        }

        LinearLayout llRoot = holder.getView(R.id.ll_root_view);
        RecyclerView.LayoutParams marginLayoutParams = (RecyclerView.LayoutParams) llRoot.getLayoutParams();

        if (hasTitle) {
            holder.setVisible(R.id.constraint_root_view, true);
            holder.setText(R.id.tv_item_title, picCard.title);
            marginLayoutParams.height = labelHeight + gridHeight;
        } else {
            holder.setGone(R.id.constraint_root_view, false);
            marginLayoutParams.height = gridHeight;
        }

        llRoot.setLayoutParams(marginLayoutParams);
    }


    /**
     * Forces each cell to width itemWidth and height itemWidth + itemHeight (306 x 486 px in the
     * example), with a square album area. Cells that already have that width are left untouched.
     */
    public final PicGridNoSlideListAdapter createAdapter(PicCard picCard) {
        return new PicGridNoSlideListAdapter(picCard.items) {
            @Override
            public BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = super.onCreateDefViewHolder(parent, viewType);
                ViewGroup.LayoutParams incoming = holder.itemView.getLayoutParams();
                if (incoming.width != getItemWidth(PicGridFeedAdapter.this)) {
                    incoming.width = getItemWidth(PicGridFeedAdapter.this);
                    incoming.height = getItemWidth(PicGridFeedAdapter.this) + getItemHeight(PicGridFeedAdapter.this);
                    holder.itemView.setLayoutParams(incoming);
                    // 调整宽高
                    View albumLayout = holder.itemView.findViewById(R.id.iv_album_layout);
                    ViewGroup.LayoutParams params = albumLayout.getLayoutParams();
                    params.width = getItemWidth(PicGridFeedAdapter.this);
                    params.height = getItemWidth(PicGridFeedAdapter.this);
                    albumLayout.setLayoutParams(params);
                }
                return holder;
            }
        };
    }

    /**
     * Reuses the handler stored as the holder's associated object, creating and storing one on
     * first use, then points it at the current channel.
     */
    public final ItemClickHandler getClickListener(BaseViewHolder holder) {
        Object tag = holder.getAssociatedObject();
        ItemClickHandler listener;
        if (tag instanceof ItemClickHandler) {
            listener = (ItemClickHandler) tag;
        } else {
            listener = new ItemClickHandler();
            holder.setAssociatedObject(listener);
        }
        ItemClickHandler.setChannel(listener, channel);
        return listener;
    }

    /**
     * Reports a picture click with the channel extended by the picture's title and position. Other
     * adapter types and positions without an item are ignored.
     */
    public static class ItemClickHandler implements BaseQuickAdapter.OnItemClickListener {
        public ReportContext channel;

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            if (!(adapter instanceof PicGridNoSlideListAdapter)) {
                return;
            }
            PicCard.PicItem item = ((PicGridNoSlideListAdapter) adapter).getItem(position);
            if (item == null) {
                return;
            }
            ReportContext reportChannel = ChannelHelper.withChannel(channel, item.title, position);
            ReportHelper.reportClick(item, reportChannel, PicGridFeedAdapter.class.getSimpleName());
        }

        public static ReportContext setChannel(ItemClickHandler handler, ReportContext channel) {
            handler.channel = channel;
            return channel;
        }
    }

    /**
     * Read by the nested adapter; both return 0 until convert has done its first setup.
     */
    public static int getItemWidth(PicGridFeedAdapter filter) {
        return filter.itemWidth;
    }

    public static int getItemHeight(PicGridFeedAdapter filter) {
        return filter.itemHeight;
    }
}
