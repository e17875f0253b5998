/*
 * Binds feed rows of view type 110 that show a title above a horizontal list of SquareBgCard
 * items. convert sets the title and then either swaps the data in the nested list's existing
 * adapter or, on that list's first bind, configures the list and installs an adapter whose clicks
 * are reported. Reports go through a ReportContext tagged with this row's channel, and the
 * more-button binder uses the same context.
 */
package app.index.square;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norravan.mod.widget.decoration.CustomSingleItemDecoration;
import com.syrinor.indexpage.R;
import com.syrinor.indexpage.index.content.provider.squarewithbgcolor.SquareWithBgColorAdapter;

import app.card.BaseEntity;
import app.card.SquareBgCard;

import app.feed.adapter.MoreButtonBinder;
import app.feed.adapter.ReportHelper;

import report.ChannelHelper;
import report.ReportContext;

import item.BaseItem;

import com.chad.library.adapter.base.provider.BaseItemProvider;

public class SquareWithBgColorProvider extends BaseItemProvider<BaseItem, BaseViewHolder> {
    public ReportContext provider;

    public SquareWithBgColorProvider(ReportContext channelRuntimeContext) {
        this.provider = ChannelHelper.withChannel(channelRuntimeContext, "SQUARE_WITH_BG_COLOR");
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, BaseItem baseItem, int i) {
        // Items of any other type leave the row unbound.
        if (!(baseItem instanceof SquareBgCard)) {
            return;
        }
        SquareBgCard squareBgCard = (SquareBgCard) baseItem;
        baseViewHolder.setText(R.id.tv_item_title, squareBgCard.title);
        RecyclerView recyclerView = (RecyclerView) baseViewHolder.getView(R.id.recyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        final RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // A recycled row already holds its adapter, so only the data is swapped. The setup below,
        // including adding the item decoration, runs once per nested list, which keeps decorations
        // from piling up.
        if (adapter instanceof SquareWithBgColorAdapter) {
            ((SquareWithBgColorAdapter) adapter).setNewData(squareBgCard.items);
        } else {
            recyclerView.setItemAnimator((RecyclerView.ItemAnimator) null);
            // Orientation 0 is horizontal, and items are not reversed.
            recyclerView.setLayoutManager(new LinearLayoutManager(this.mContext, 0, false));
            recyclerView.addItemDecoration(new CustomSingleItemDecoration(15, 7));
            BaseQuickAdapter<SquareBgCard.SquareBgItem, BaseViewHolder> squareWithBgColorAdapter = new SquareWithBgColorAdapter(squareBgCard.items);
            recyclerView.setAdapter(squareWithBgColorAdapter);
            squareWithBgColorAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                    // The item is read from the adapter at click time, so after setNewData the
                    // report uses the current data. Here i is the position within the nested list,
                    // not in the feed.
                    Object item = baseQuickAdapter.getItem(i);
                    if (item instanceof SquareBgCard.SquareBgItem) {
                        BaseEntity squareBgItem2 = (SquareBgCard.SquareBgItem) item;
                        // The report context adds the item's title and nested position to this
                        // row's channel context.
                        ReportHelper.reportClick(squareBgItem2, ChannelHelper.withChannel(getProvider(SquareWithBgColorProvider.this), squareBgItem2.title, i), SquareWithBgColorProvider.class.getSimpleName());
                    }
                }
            });
        }
        // This runs on every bind, recycled rows included, so the more button always matches the
        // current card.
        MoreButtonBinder.bindMore(baseViewHolder, squareBgCard, i, this.provider, R.id.more_container);
    }

    /**
     * Static accessor through which the anonymous click listener reads the provider's report
     * context.
     */
    public static ReportContext getProvider(SquareWithBgColorProvider instance) {
        return instance.provider;
    }

    @Override
    public int layout() {
        return R.layout.syrinor_index_feed_item_layout_square_with_bg_color_view;
    }

    @Override
    public int viewType() {
        return 110;
    }
}
