package recommend;

import com.syrinor.indexpage.index.content.provider.song3.TripleSong3Adapter;

import app.card.SongCard;
import app.feed.ListBlockProvider;
import report.ReportContext;

/** Feed cards of type 116 (SONG_3): song groups of three, in a row. */
public class RecommendProvider extends ListBlockProvider<SongCard, SongCard.SongGroup> {
    public RecommendProvider(ReportContext parent) {
        super(parent, "SONG_3", SongCard.class, card -> card.groups, TripleSong3Adapter::new, 0);
    }

    @Override
    public int viewType() {
        return 116;
    }
}
