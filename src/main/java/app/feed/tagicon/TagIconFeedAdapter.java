/*
 * Feed item provider that binds a TagIconEntity into a nested horizontal RecyclerView laid out as
 * two rows of tag icons. On first bind of a view holder it sets up the inner layout manager,
 * spacing and adapter; on later binds it only swaps in the entity's items. A title header is shown
 * or hidden, and the item height changed to match, only when title presence differs from the
 * current state. Clicks go through one listener cached on each holder, which reports the tapped
 * item with a channel built from "TAG_ICON", the item title and its position.
 */
package app.feed.tagicon;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norravan.mod.widget.decoration.CustomSecondItemDecoration;
import com.syrinor.indexpage.R;
import com.syrinor.indexpage.index.content.provider.tagicon.TagIconAdapter;

import app.ui.DensityUtils;

import app.card.TagIconEntity;

import app.feed.adapter.MoreButtonBinder;
import app.feed.adapter.ReportHelper;

import report.ChannelHelper;
import report.ReportContext;

import item.BaseItem;

import com.chad.library.adapter.base.provider.BaseItemProvider;

public class TagIconFeedAdapter extends BaseItemProvider<BaseItem, BaseViewHolder> {
    /**
     * Channel-tagged context built once in the constructor and shared with every click listener
     * and the more button.
     */
    public ReportContext tagIconStore;

    public TagIconFeedAdapter(ReportContext store) {
        tagIconStore = ChannelHelper.withChannel(store, "TAG_ICON");
    }

    @Override
    public void convert(BaseViewHolder helper, BaseItem data, int position) {
        // Items of other types are left untouched.
        if (!(data instanceof TagIconEntity)) {
            return;
        }
        TagIconEntity entity = (TagIconEntity) data;
        this.updateItemLayout(helper, entity);
        RecyclerView rv = helper.getView(R.id.recyclerView);
        // Keeps the inner list from taking part in nested scrolling with the outer feed.
        rv.setNestedScrollingEnabled(false);
        RecyclerView.Adapter rvAdapter = rv.getAdapter();
        // A recycled holder already carries a configured TagIconAdapter, so only the data is
        // replaced; configuring again would stack another item decoration on each bind, since
        // addItemDecoration adds rather than replaces.
        if (rvAdapter instanceof TagIconAdapter) {
            ((TagIconAdapter) rvAdapter).setNewData(entity.items);
        } else {
            // No item animator, so replacing the data with setNewData does not run change
            // animations.
            rv.setItemAnimator(null);
            // Two spans in horizontal orientation: items fill two rows that scroll sideways.
            StaggeredGridLayoutManager slm = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL);
            rv.setLayoutManager(slm);

            rv.addItemDecoration(new CustomSecondItemDecoration(15, 3));

            rvAdapter = new TagIconAdapter(entity.items);
            rv.setAdapter(rvAdapter);
        }
        ((TagIconAdapter) rvAdapter).setOnItemClickListener(getClickListener(helper));
        // Binds the more button inside R.id.more_container using the same channel-tagged context.
        MoreButtonBinder.bindMore(helper, entity, position, tagIconStore, R.id.more_container);
    }

    /**
     * Compares the entity's title flag with whether the header root is currently VISIBLE; when
     * they match only the title text is refreshed. Example: a holder last bound with a title
     * (header visible) now gets an untitled entity, so the header is set GONE and the row height
     * drops from 126dp to 76dp.
     */
    public final void updateItemLayout(BaseViewHolder helper, TagIconEntity entity) {
        boolean hasTitle = entity.hasTitle;
        int rootViewId = R.id.constraint_root_view;
        // Only touch the layout when the title visibility actually changes
        if (hasTitle == (helper.getView(rootViewId).getVisibility() == View.VISIBLE)) {
            if (hasTitle) {
                helper.setText(R.id.tv_item_title, entity.title);
            }
            return;
        }
        LinearLayout ll = helper.getView(R.id.ll_root_view);
        // The item root's layout params are changed in place and set back below so the new height
        // takes effect.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) ll.getLayoutParams();
        if (hasTitle) {
            helper.setVisible(rootViewId, true);
            helper.setText(R.id.tv_item_title, entity.title);
            layoutParams.height = DensityUtils.dpToPx(126.0F);
        } else {
            // setGone with false sets the view to GONE, so the header takes no space.
            helper.setGone(rootViewId, false);
            layoutParams.height = DensityUtils.dpToPx(76.0F);
        }
        ll.setLayoutParams(layoutParams);
    }

    /**
     * The first call for a holder creates a listener and stores it as the holder's associated
     * object; later calls return that stored instance.
     */
    public final TagItemClickListener getClickListener(BaseViewHolder helper) {
        TagItemClickListener listener;
        Object o = helper.getAssociatedObject();
        if (o instanceof TagItemClickListener) {
            listener = (TagItemClickListener) o;
        } else {
            listener = new TagItemClickListener(tagIconStore);
            helper.setAssociatedObject(listener);
        }
        return listener;
    }

    @Override
    public int layout() {
        // Layout inflated for each item of this type; it must contain the view ids used in convert
        // and updateItemLayout.
        return R.layout.syrinor_index_feed_item_layout_tag_icon_view;
    }

    @Override
    public int viewType() {
        // Type key 102 identifies this provider among the other providers of the multi-type list.
        return 102;
    }

    /**
     * list view 的点击监听
     */
    public static class TagItemClickListener implements BaseQuickAdapter.OnItemClickListener {
        /**
         * Channel-tagged context received from the provider.
         */
        public ReportContext store;

        public TagItemClickListener(ReportContext store) {
            this.store = store;
        }

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Ignores clicks coming from any adapter other than TagIconAdapter.
            if (!(adapter instanceof TagIconAdapter)) {
                return;
            }
            TagIconEntity.TagIconItem item = ((TagIconAdapter) adapter).getItem(position);
            // No report is sent when getItem yields no item for the position.
            if (item == null) {
                return;
            }
            // The channel is extended with the item title and position, and the provider's simple
            // class name is passed as the source tag.
            ReportHelper.reportClick(item, ChannelHelper.withChannel(store, item.title, position), TagIconFeedAdapter.class.getSimpleName());
        }

    }

}
