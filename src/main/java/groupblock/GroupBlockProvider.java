package groupblock;

import com.syrinor.indexpage.index.content.provider.albumsong.HomeAlbumSong3Adapter;

import app.card.AlbumSongGroupEntity;
import app.feed.ListBlockProvider;
import report.ReportContext;

/** Feed cards of type 115 (ALBUM_SONG_3): albums with three of their songs each, in a row. */
public class GroupBlockProvider extends ListBlockProvider<AlbumSongGroupEntity, AlbumSongGroupEntity.AlbumSongBlock> {
    public GroupBlockProvider(ReportContext parent) {
        super(parent, "ALBUM_SONG_3", AlbumSongGroupEntity.class, card -> card.blocks, HomeAlbumSong3Adapter::new, 0);
    }

    @Override
    public int viewType() {
        return 115;
    }
}
