/*
 * Field-by-field copies between album types: fromJson hands parsing to the ChapterListContract in
 * app.album.remote, and the other methods copy id, name, cover and track count across.
 */
package remote;

import com.mironor.album.albummgr.data.pojo.MyAlbum;
import com.norravan.mod.bean.BookBean;

import org.json.JSONObject;

import albumdata.AlbumInfo;
import app.album.remote.ChapterListContract;

/**
 * Conversions between the album forms: server JSON, MyAlbum, the player's BookBean and the detail
 * page's AlbumInfo.
 */
public class AlbumMapper {

    public static MyAlbum fromJson(JSONObject json) {
        return ChapterListContract.parseAlbum(json);
    }

    public static BookBean toBookBean(MyAlbum album) {
        BookBean book = new BookBean();
        // A null album yields a BookBean with its fields left unset instead of throwing.
        if (album != null) {
            book.mBookId = album.albumId;
            book.mName = album.albumName;
            book.mImgUrl = album.cover;
            // trackCount is narrowed with an int cast to fit mCount.
            book.mCount = (int) album.trackCount;
        }
        return book;
    }

    public static MyAlbum toAlbum(BookBean book) {
        // Unlike toBookBean, book must not be null here or the first field read throws.
        MyAlbum album = new MyAlbum();
        album.albumId = book.mBookId;
        album.albumName = book.mName;
        album.cover = book.mImgUrl;
        album.trackCount = book.mCount;
        return album;
    }

    public static AlbumInfo toAlbumInfo(BookBean book) {
        AlbumInfo info = new AlbumInfo();
        info.setAlbumId(book.mBookId);
        info.setName(book.mName);
        info.setCover(book.mImgUrl);
        info.setChapterCount(book.mCount);
        return info;
    }
}
