package detail;

import albumdata.AlbumInfo;

/**
 * The album page's state: the album once loaded, or the error code of the last load.
 */
public class AlbumStateHolder {
    public final AlbumInfo albumInfo;
    public final int errorCode;

    public AlbumStateHolder(AlbumInfo albumInfo, int errorCode) {
        this.albumInfo = albumInfo;
        this.errorCode = errorCode;
    }
}
