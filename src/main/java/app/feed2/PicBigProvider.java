/*
 * Binds a PicBigEntity feed card: a title, a horizontal list of picture items that report clicks,
 * and a more button. The nested RecyclerView is set up on the first bind of a view holder. Later
 * binds of the recycled holder only swap the adapter's data. Click reports and the more button
 * both use the tracker stored by the constructor, which is tagged with the PIC_BIG channel.
 */
package app.feed2;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norravan.mod.widget.decoration.CustomSingleItemDecoration;
import com.syrinor.indexpage.R;
import com.syrinor.indexpage.index.content.provider.picbig.HomePicBigAdapter;

import app.card.PicBigEntity;

import app.feed.adapter.MoreButtonBinder;
import app.feed.adapter.ReportHelper;

import report.ChannelHelper;
import report.ReportContext;

import item.BaseItem;

import com.chad.library.adapter.base.provider.BaseItemProvider;

public class PicBigProvider extends BaseItemProvider<BaseItem, BaseViewHolder> {
    public ReportContext statTracker;

    public PicBigProvider(ReportContext statTracker) {
        this.statTracker = ChannelHelper.withChannel(statTracker, "PIC_BIG");
    }

    @Override
    public void convert(BaseViewHolder helper, BaseItem data, int position) {
        // Items of other types return early and leave the view as it was last bound.
        if (!(data instanceof PicBigEntity)) {
            return;
        }
        final PicBigEntity entity = (PicBigEntity) data;
        helper.setText(R.id.tv_item_title, entity.title);
        RecyclerView recyclerView = (RecyclerView) helper.getView(R.id.recyclerView);
        // Stops the inner list from taking part in nested scrolling with its parent.
        recyclerView.setNestedScrollingEnabled(false);

        final RecyclerView.Adapter adapter1 = recyclerView.getAdapter();
        // An existing HomePicBigAdapter means this holder was set up before. Reusing it avoids
        // adding the item decoration again, which would stack one more decoration on each bind.
        if (adapter1 instanceof HomePicBigAdapter) {
            ((HomePicBigAdapter) adapter1).setNewData(entity.items);
        } else {
            recyclerView.setItemAnimator(null);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(new CustomSingleItemDecoration(15, 5));

            final HomePicBigAdapter adapter = new HomePicBigAdapter(entity.items);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                    Object o = quickAdapter.getItem(position);
                    if (o instanceof PicBigEntity.PicBigItem) {
                        PicBigEntity.PicBigItem item = (PicBigEntity.PicBigItem) o;
                        // Builds a per-click context from the provider's tracker, using the item
                        // title and its index.
                        ReportContext trackingContext = ChannelHelper.withChannel(statTracker, item.title, position);
                        ReportHelper.reportClick(item, trackingContext, PicBigProvider.class.getSimpleName());
                    }
                }
            });
        }

        // Runs on every bind, on both the reuse path and the setup path.
        MoreButtonBinder.bindMore(helper, entity, position, statTracker, R.id.more_container);
    }

    @Override
    public int viewType() {
        return 112;
    }

    @Override
    public int layout() {
        // The layout must contain tv_item_title, recyclerView and more_container, because convert
        // looks each of them up.
        return R.layout.syrinor_index_feed_item_layout_pic_big_view;
    }

}
