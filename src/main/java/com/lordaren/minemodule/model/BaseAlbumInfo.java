package com.lordaren.minemodule.model;

/**
 * Album identity shared by the album rows: id, name and cover.
 */
public class BaseAlbumInfo {
    private long albumId;
    private String albumName;
    private String albumPic;

    public long getAlbumId() {
        return albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public String getAlbumPic() {
        return albumPic;
    }
}
