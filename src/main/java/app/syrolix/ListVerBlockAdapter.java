/*
 * Item provider for feed cards of view type 106 that show up to three entries in a nested
 * RecyclerView. convert reuses the inner ListVerAdapter when a recycled view already has one and
 * only swaps its data; otherwise it installs a non-scrolling LinearLayoutManager, a decoration and
 * a new adapter. The card toggles a title row and resizes itself between 300dp and 255dp. Inner
 * clicks are reported through ReportHelper with the channel-tagged ReportContext built in the
 * constructor, and one click listener is cached per holder.
 */
package app.syrolix;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syrinor.indexpage.R;
import com.syrinor.indexpage.index.content.ContentBuildFragment;
import com.syrinor.indexpage.index.content.provider.listver.ListVerAdapter;

import app.card.BaseEntity;
import app.card.VerticalListEntity;
import item.BaseItem;
import app.feed.adapter.MoreButtonBinder;
import app.feed.adapter.ReportHelper;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import report.ChannelHelper;
import report.ReportContext;
import app.ui.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class ListVerBlockAdapter extends BaseItemProvider<BaseItem, BaseViewHolder> {
    /**
     * Channel-tagged context built once in the constructor and shared by every click listener this
     * provider hands out.
     */
    public ReportContext trackParams;

    public ListVerBlockAdapter(ReportContext reportContext) {
        super();
        trackParams = ChannelHelper.withChannel(reportContext, "");
    }

    /**
     * Compares the wanted title state with the title view's current visibility. If they match,
     * only the text is refreshed; if not, the title row is toggled and the root height is reset.
     * This relies on the root's layout params being RecyclerView.LayoutParams.
     */
    public final void bindTitleVisibility(BaseViewHolder helper, VerticalListEntity item) {
        boolean shouldShowTitle = item.hasTitle;
        boolean isTitleVisible = helper.getView(R.id.title_view).getVisibility() == View.VISIBLE;
        // When the state is unchanged, the layout params are left alone, so a rebind does not set
        // a new height.
        if (shouldShowTitle == isTitleVisible) {
            if (shouldShowTitle) {
                helper.setText(R.id.tv_item_title, item.title);
            }
            return;
        }

        // title visibility changes, so the card height changes with it
        LinearLayout rootView = (LinearLayout) helper.getView(R.id.ll_root_view);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) rootView.getLayoutParams();
        if (shouldShowTitle) {
            helper.setVisible(R.id.title_view, true);
            helper.setText(R.id.tv_item_title, item.title);
            // 300dp with the title and 255dp without it, so the title row accounts for 45dp of the
            // card.
            layoutParams.height = DensityUtils.dpToPx(300f);
        } else {
            helper.setGone(R.id.title_view, false);
            layoutParams.height = DensityUtils.dpToPx(255f);
        }

        rootView.setLayoutParams(layoutParams);
    }

    @Override
    public void convert(BaseViewHolder holder, BaseItem entity, int position) {
        // Items of any other type are left unbound.
        if (!(entity instanceof VerticalListEntity)) {
            return;
        }

        VerticalListEntity item = (VerticalListEntity) entity;
        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recyclerView);
        // Disabling nested scrolling, together with canScrollVertically returning false, leaves
        // all scrolling to the outer feed.
        recyclerView.setNestedScrollingEnabled(false);
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        List<VerticalListEntity.VerticalListItem> items = item.items;
        // For example, five items become a new list holding the first three. Because it is a copy,
        // the adapter never holds a view onto the entity's own list.
        if (items.size() > 3) {
            // show at most three items
            items = new ArrayList<>(items.subList(0, 3));
        }

        // A recycled view keeps its adapter, so only the data is replaced. The layout manager and
        // decoration are added only on first bind, so decorations do not stack up across rebinds.
        if (adapter instanceof ListVerAdapter) {
            ((ListVerAdapter) adapter).setNewData(items);
        } else {
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(new ContentBuildFragment.VerticalDecoration(0.0F, false));
            adapter = new ListVerAdapter(items);
            recyclerView.setAdapter(adapter);
        }

        ListVerAdapter listVerAdapter = (ListVerAdapter) adapter;
        // Set on every bind because getOrCreateClickListener refreshes the listener's trackParams
        // each time.
        listVerAdapter.setOnItemClickListener(getOrCreateClickListener(holder));
        bindTitleVisibility(holder, item);

        // The more button inside R.id.more_container is bound with the same tracking context and
        // position.
        MoreButtonBinder.bindMore(holder, item, position, this.trackParams, R.id.more_container);
    }

    /**
     * Keeps one listener per holder as the holder's associated object, so a rebind does not
     * allocate a new one. Its trackParams is reassigned on every call.
     */
    public final ListVerClickListener getOrCreateClickListener(final BaseViewHolder holder) {
        // reuse the listener kept on the holder, otherwise create and attach one
        Object temClick = holder.getAssociatedObject();
        ListVerClickListener itemClickListener;
        if (temClick instanceof ListVerClickListener) {
            itemClickListener = (ListVerClickListener) temClick;
        } else {
            itemClickListener = new ListVerClickListener();
            holder.setAssociatedObject(itemClickListener);
        }

        ListVerClickListener.assignTrackParams(itemClickListener, trackParams);
        return itemClickListener;
    }

    @Override
    public int layout() {
        return R.layout.syrinor_index_feed_item_layout_list_ver_view;
    }

    @Override
    public int viewType() {
        // Type key that routes items of this type to this provider.
        return 106;
    }

    /**
     * Reports the tapped entry, adding its title and list position to the channel context.
     */
    public static class ListVerClickListener implements BaseQuickAdapter.OnItemClickListener {

        public ReportContext trackParams;

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Clicks from any other adapter type are ignored.
            if (!(adapter instanceof ListVerAdapter)) {
                return;
            }
            ListVerAdapter listVerAdapter = (ListVerAdapter) adapter;
            BaseEntity verticalListItem = (VerticalListEntity.VerticalListItem) listVerAdapter.getItem(position);
            // Positions that have no item are ignored.
            if (verticalListItem == null) {
                return;
            }
            ReportHelper.reportClick(
                verticalListItem,
                ChannelHelper.withChannel(trackParams, verticalListItem.title, position),
                ListVerBlockAdapter.class.getSimpleName()
            );
        }

        /**
         * Sets the listener's context and returns the same value.
         */
        public static ReportContext assignTrackParams(ListVerClickListener listener, ReportContext trackParams) {
            listener.trackParams = trackParams;
            return trackParams;
        }
    }
}
