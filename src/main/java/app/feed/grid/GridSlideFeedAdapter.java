/*
 * Renders a picture card as a titled block holding a nested, sideways-scrolling two-row grid of
 * cells, sized from the screen width. convert sets up the inner RecyclerView once per holder view
 * (layout manager, decoration, the adapter from createAdapter and fixed heights) and on later
 * binds only swaps in the card's items. Cell sizes are computed on the first setup and kept in
 * fields shared by every holder and by the cell adapter's onCreateDefViewHolder, so they are set
 * before any cell is created. bindTitle shows or hides the title and resizes the root, and cell
 * clicks go through one cached handler per holder to the click report.
 */
package app.feed.grid;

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

import app.card.BaseEntity;
import app.card.PicCard;
import app.feed.adapter.MoreButtonBinder;
import app.feed.adapter.ReportHelper;
import app.ui.AppBootstrap;
import app.ui.DensityUtils;

import report.ChannelHelper;
import report.ReportContext;

import item.BaseItem;

import com.chad.library.adapter.base.provider.BaseItemProvider;

public class GridSlideFeedAdapter extends BaseItemProvider<BaseItem, BaseViewHolder> {


    /**
     * Two spans on a horizontal GridLayoutManager give two rows that scroll sideways, which is why
     * rowHeight doubles the cell height.
     */
    private static final int SPAN_COUNT = 2;
    private ReportContext mStatsEventContext;
    private final int spanCount = 10;   //控制间距
    private int cellWidth;
    private int imageSize;
    private int rowHeight;
    private int contentWidth;
    private int padding;
    private int spacing;
    private int titleHeight;


    public GridSlideFeedAdapter(ReportContext statsEventContext) {
        // Every report from this card, including each cell click, starts from this context tagged
        // with the PIC_3 channel.
        mStatsEventContext = ChannelHelper.withChannel(statsEventContext, "PIC_3");
    }


    @Override
    public int layout() {
        return R.layout.syrinor_index_feed_item_layout_gird_slide_view;
    }

    @Override
    public int viewType() {
        return 103;
    }


    @Override
    public void convert(BaseViewHolder holder, BaseItem t, int position) {
        if (!(t instanceof PicCard)) {
            return;
        }
        PicCard entity = (PicCard) t;
        RecyclerView baseRecyclerView = holder.getView(R.id.recyclerView);
        baseRecyclerView.setNestedScrollingEnabled(false);
        RecyclerView.Adapter itemAdapter = baseRecyclerView.getAdapter();
        // A view that already carries the cell adapter was set up on an earlier bind, so only its
        // data changes; the setup below, including addItemDecoration, runs once per inner
        // RecyclerView.
        if (itemAdapter instanceof PicGridNoSlideListAdapter) {
            ((PicGridNoSlideListAdapter) itemAdapter).setNewData(entity.items);
        } else {
            // Zero means the sizes are not yet computed; they are computed once and then reused
            // for every later holder.
            if (contentWidth == 0) {
                padding = DensityUtils.dpToPx(15);
                spacing = DensityUtils.dpToPx(12);
                // Three outer paddings and two gaps between the three columns, e.g. padding 45 px
                // and spacing 36 px give 207 px.
                contentWidth = padding
                        + padding
                        + spacing
                        + spacing
                        + padding;

                imageSize = DensityUtils.dpToPx(60f);

                // Screen width left after the gaps, split across three visible columns; a 1080 px
                // screen with 207 px of gaps gives cells 291 px wide.
                cellWidth = (AppBootstrap.screenWidth - contentWidth) / 3;


                titleHeight = DensityUtils.dpToPx(49);
            }

            //在 RecyclerView 直接设置一个固定的高度
            ViewGroup.LayoutParams layoutParams = baseRecyclerView.getLayoutParams();
            // Two rows of cells, each cellWidth tall for the square image plus imageSize for the
            // rest, plus 10 dp; e.g. 291 px cells with a 180 px imageSize give 942 px plus the 10
            // dp.
            rowHeight = (cellWidth + imageSize) * 2 + DensityUtils.dpToPx(10);
            if (layoutParams.height != rowHeight) {
                layoutParams.height = rowHeight;
            }

            baseRecyclerView.setHasFixedSize(true);
            // With no item animator, data swapped in on rebinding is not animated.
            baseRecyclerView.setItemAnimator(null);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, SPAN_COUNT, GridLayoutManager.HORIZONTAL, false);
            baseRecyclerView.setLayoutManager(gridLayoutManager);
            baseRecyclerView.addItemDecoration(new GridStyleItemDecoration(15, 6, 0, spanCount / 2));

            itemAdapter = createAdapter(entity);

            baseRecyclerView.setAdapter(itemAdapter);


            //在 hold View 直接设置一个固定的高度
            ViewGroup.LayoutParams layoutParams1 = holder.itemView.getLayoutParams();
            // The holder's fixed height is the title strip plus the grid, matching the height
            // bindTitle gives the root when a title is shown.
            if (layoutParams1.height != (titleHeight + rowHeight)) {
                layoutParams1.height = titleHeight + rowHeight;
                holder.itemView.setLayoutParams(layoutParams1);
            }


        }

        // Runs on every bind after the grid setup, since it reads rowHeight and titleHeight for
        // the root height.
        bindTitle(holder, entity);

        ((PicGridNoSlideListAdapter) itemAdapter).setOnItemClickListener(getClickHandler(holder));


        // More button reports use the channel-tagged card context.
        MoreButtonBinder.bindMore(holder, entity, position, mStatsEventContext, R.id.more_container);


    }

    /**
     * Stores one handler on the holder through its associated object, so rebinding the same holder
     * reuses it rather than creating a new listener each time.
     */
    private ItemClickHandler getClickHandler(BaseViewHolder holder) {
        Object tag = holder.getAssociatedObject();
        ItemClickHandler handler;
        if (tag instanceof ItemClickHandler) {
            handler = (ItemClickHandler) tag;
        } else {
            handler = new ItemClickHandler(mStatsEventContext);
            holder.setAssociatedObject(handler);
        }
        return handler;
    }


    /**
     * Static, so it keeps only the report context and no reference to the adapter or the holder.
     */
    private static class ItemClickHandler implements BaseQuickAdapter.OnItemClickListener {


        private ReportContext mStatsEventContext;

        private ItemClickHandler(ReportContext reportContext) {
            mStatsEventContext = reportContext;
        }


        @Override
        public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int childPosition) {
            if (!(baseQuickAdapter instanceof PicGridNoSlideListAdapter)) {
                return;
            }
            BaseEntity item = ((PicGridNoSlideListAdapter) baseQuickAdapter).getItem(childPosition);
            // A null item means no report is sent for this tap.
            if (item == null) {
                return;
            }

            // Each click report extends the card context with the tapped item's title and its
            // position in the grid.
            ReportContext itemReportContext = ChannelHelper.withChannel(mStatsEventContext, item.title, childPosition);
            String tag = GridSlideFeedAdapter.class.getSimpleName();

            ReportHelper.reportClick(item, itemReportContext, tag);
        }
    }


    /**
     * Cells get their size when created rather than when bound, using the fields set in convert,
     * so each cell view holder is sized once.
     */
    private PicGridNoSlideListAdapter createAdapter(PicCard entity) {
        return new PicGridNoSlideListAdapter(entity.items) {
            @Override
            public BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder baseViewHolder = super.onCreateDefViewHolder(parent, viewType);


                ViewGroup.LayoutParams itemViewLayoutParams = baseViewHolder.itemView.getLayoutParams();
                // A holder already at cellWidth is left alone; otherwise the cell becomes
                // cellWidth by cellWidth + imageSize and the image inside becomes a cellWidth
                // square.
                if (itemViewLayoutParams.width != cellWidth) {
                    itemViewLayoutParams.width = cellWidth;
                    itemViewLayoutParams.height = cellWidth + imageSize;
                    baseViewHolder.itemView.setLayoutParams(itemViewLayoutParams);

                    View shapeImageView = baseViewHolder.itemView.findViewById(com.syrinor.indexpage.R.id.iv_album_layout);
                    ViewGroup.LayoutParams layoutParams = shapeImageView.getLayoutParams();
                    layoutParams.width = cellWidth;
                    layoutParams.height = cellWidth;
                    shapeImageView.setLayoutParams(layoutParams);
                }


                return baseViewHolder;
            }
        };
    }

    /**
     * Compares the card's hasTitle with the title view's current visibility and only changes the
     * layout when they differ.
     */
    private void bindTitle(BaseViewHolder holder, PicCard entity) {
        boolean hasTitle = entity.hasTitle;
        boolean isShowTitle = holder.getView(R.id.constraint_root_view).getVisibility() == View.VISIBLE;
        // State already matches, so at most the title text is refreshed and the root keeps its
        // height.
        if (hasTitle == isShowTitle) {

            if (hasTitle) {
                holder.setText(R.id.tv_item_title, entity.title);
            }
            return;
        }
        LinearLayout linearLayout = holder.getView(R.id.ll_root_view);
        // The cast requires ll_root_view to be the item view laid out directly by the outer
        // RecyclerView.
        ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) linearLayout.getLayoutParams();

        //判断有木有title
        if (hasTitle) {
            // With a title the root is rowHeight + titleHeight, matching the holder height set in
            // convert; without it the title block is hidden and the root is only rowHeight.
            holder.setVisible(R.id.constraint_root_view, true);
            holder.setText(R.id.tv_item_title, entity.title);
            layoutParams.height = rowHeight + titleHeight;
        } else {
            holder.setGone(R.id.constraint_root_view, false);
            layoutParams.height = rowHeight;
        }

        linearLayout.setLayoutParams(layoutParams);

    }

}
