/*
 * Binds a feed card that shows a title, a nested list of the card's items and a more button.
 * convert first checks that the row is of the card class. On the first bind of a view it sets up
 * the layout manager and builds the adapter through the factory; on later binds it only hands new
 * items to the existing adapter. Item clicks are reported under a context built from the
 * provider's channel, the item's title and its position.
 */
package app.feed;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.syrinor.indexpage.R;

import java.util.List;
import java.util.function.Function;

import app.card.BaseEntity;
import app.feed.adapter.MoreButtonBinder;
import app.feed.adapter.ReportHelper;
import item.BaseItem;
import report.ChannelHelper;
import report.ReportContext;

/**
 * A feed card made of a title, a list of the card's items and a more button. Subclasses name the
 * card class, its view type and channel, its items and the list's adapter. A click on an item is
 * reported under the card's channel, with the item's title and position.
 */
public abstract class ListBlockProvider<C extends BaseEntity, I extends BaseEntity> extends BaseItemProvider<BaseItem, BaseViewHolder> {
    /**
     * Report context that carries this card's channel; both the item click reports and the more
     * button use it.
     */
    public final ReportContext reporter;
    private final Class<C> cardClass;
    private final Function<C, List<I>> items;
    private final Function<List<I>, BaseQuickAdapter<I, BaseViewHolder>> adapterFactory;
    /**
     * Columns of a grid layout. Zero or below gives a single horizontal row instead.
     */
    private final int gridColumns;

    protected ListBlockProvider(ReportContext parent, String channel, Class<C> cardClass, Function<C, List<I>> items,
                                Function<List<I>, BaseQuickAdapter<I, BaseViewHolder>> adapterFactory, int gridColumns) {
        this.reporter = ChannelHelper.withChannel(parent, channel);
        this.cardClass = cardClass;
        this.items = items;
        this.adapterFactory = adapterFactory;
        this.gridColumns = gridColumns;
    }

    @Override
    public int layout() {
        return R.layout.syrinor_index_feed_item_layout_list_block;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void convert(BaseViewHolder holder, BaseItem item, int position) {
        // Rows of any other class are left untouched, so a provider given the wrong view type
        // binds nothing instead of failing on the cast.
        if (!cardClass.isInstance(item)) {
            return;
        }
        C card = cardClass.cast(item);
        holder.setText(R.id.tv_item_title, card.title);
        RecyclerView list = holder.getView(R.id.recyclerView);
        // A view bound before already holds its adapter, so only the data is replaced. The layout
        // manager and the click listener are set up once per view.
        if (list.getAdapter() instanceof BaseQuickAdapter) {
            ((BaseQuickAdapter<I, BaseViewHolder>) list.getAdapter()).setNewData(items.apply(card));
        } else {
            // Turning nested scrolling off keeps the inner list out of the outer feed's nested
            // scrolling.
            list.setNestedScrollingEnabled(false);
            list.setLayoutManager(gridColumns > 0 ? new GridLayoutManager(mContext, gridColumns)
                    : new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
            BaseQuickAdapter<I, BaseViewHolder> adapter = adapterFactory.apply(items.apply(card));
            // The clicked item is read from the adapter at click time, so it stays correct after
            // setNewData swaps the data. Items that are not a BaseEntity are not reported.
            adapter.setOnItemClickListener((BaseQuickAdapter a, View view, int i) -> {
                Object clicked = a.getItem(i);
                if (clicked instanceof BaseEntity) {
                    BaseEntity entity = (BaseEntity) clicked;
                    ReportHelper.reportClick(entity, ChannelHelper.withChannel(reporter, entity.title, i), ListBlockProvider.this.getClass().getSimpleName());
                }
            });
            list.setAdapter(adapter);
        }
        // Runs on every bind, whichever branch ran, so the more button always follows the current
        // card and position.
        MoreButtonBinder.bindMore(holder, card, position, reporter, R.id.more_container);
    }
}
