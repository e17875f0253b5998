/*
 * Binds a ranked-song card in the feed: a title, a more button and a nested list showing at most
 * MAX_SONGS songs. convert checks the item type and trims the songs through limitSongs. On a
 * recycled row it refreshes the list adapter already attached; on a row's first bind it installs
 * the layout manager, adapter and click reporting. The channel built in the constructor tags both
 * the more button and each song click.
 */
package feed.ranksong;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syrinor.indexpage.R;
import com.syrinor.indexpage.index.content.provider.ranksong.RankSongListAdapter;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import app.card.BaseEntity;
import app.card.RankSongCard;
import app.feed.adapter.MoreButtonBinder;
import app.feed.adapter.ReportHelper;
import item.BaseItem;
import report.ChannelHelper;
import report.ReportContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 榜单item 单独获取最大歌曲条目
 */
public class RankSongFeedItem extends BaseItemProvider<BaseItem, BaseViewHolder> {

    public static final int MAX_SONGS = 5;
    public ReportContext channel;

    public RankSongFeedItem(ReportContext channel) {
        // The incoming context is extended with RANK_SONG once per provider, so every row this
        // instance binds reports under that channel.
        this.channel = ChannelHelper.withChannel(channel, "RANK_SONG");
    }

    @Override
    public void convert(BaseViewHolder helper, final BaseItem item, final int position) {
        if (!(item instanceof RankSongCard)) {
            return;
        }
        final RankSongCard data = (RankSongCard) item;
        // A card with no song list is skipped, so nothing on the row is set on that bind.
        if (data.items == null) {
            return;
        }
        MoreButtonBinder.bindMore(helper, data, position, channel, R.id.more_container);
        helper.setText(R.id.tv_item_title, data.title);
        final List<RankSongCard.RankSongItem> songs = limitSongs(data.items);
        RecyclerView rankSong = helper.getView(R.id.rv_rank_song);
        rankSong.setNestedScrollingEnabled(false);
        RecyclerView.Adapter adapter = rankSong.getAdapter();
        // A recycled row already has the adapter from its first bind, so only its data is swapped;
        // the layout manager and click listener stay as first installed.
        if (adapter instanceof RankSongListAdapter) {
            ((RankSongListAdapter) adapter).setNewData(songs);
        } else {
            // Vertical scrolling is refused and nested scrolling is off, so the inner list lays
            // out every row and the outer feed does the scrolling.
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            rankSong.setLayoutManager(layoutManager);
            BaseQuickAdapter<RankSongCard.RankSongItem, BaseViewHolder> targetAdapter = new RankSongListAdapter(songs);
            rankSong.setAdapter(targetAdapter);
            targetAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int clickedPosition) {
                    // The item is looked up at click time, so after setNewData a click reports the
                    // song now at that position.
                    Object obj = adapter.getItem(clickedPosition);
                    if (obj instanceof RankSongCard.RankSongItem) {
                        BaseEntity entity = (RankSongCard.RankSongItem) obj;
                        ReportHelper.reportClick(entity,
                                ChannelHelper.withChannel(channel, entity.title, clickedPosition),
                                RankSongFeedItem.class.getSimpleName());
                    }
                }
            });
        }
    }

    /**
     * Returns the input list itself when it has MAX_SONGS or fewer entries, otherwise a new list
     * of the first MAX_SONGS. Example: 8 songs give a new list of indices 0 to 4, while 3 songs
     * return the same list.
     */
    public final List<RankSongCard.RankSongItem> limitSongs(@NonNull List<RankSongCard.RankSongItem> songs) {
        if (songs.size() > MAX_SONGS) {
            List<RankSongCard.RankSongItem> items = new ArrayList<>();
            for (int i = 0; i < MAX_SONGS; i++) {
                items.add(songs.get(i));
            }
            return items;
        }
        return songs;
    }

    @Override
    public int layout() {
        return R.layout.syrinor_index_feed_item_layout_rank_song;
    }

    @Override
    public int viewType() {
        return 117;
    }
}
