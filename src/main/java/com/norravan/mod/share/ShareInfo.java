/*
 * A mutable holder for a share response: a result code, a message and a nested ShareData record
 * with album and anchor details and the album's share URL. The getters return exactly what the
 * setters stored, with no checks or defaults.
 */
package com.norravan.mod.share;

public class ShareInfo {
    /**
     * Stays 0 until setCode is called.
     */
    private int code;
    /**
     * Stays null until set, so callers should check it before reading album fields.
     */
    private ShareInfo.ShareData data;
    private String msg;

    public int getCode() {
        return code;
    }

    public ShareInfo.ShareData getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(ShareInfo.ShareData data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Static nested class, so it can be created without an enclosing ShareInfo.
     */
    public static class ShareData {
        private String albumCover;
        private String albumName;
        private String anchorDesc;
        private String anchorName;
        /**
         * Returned as stored, with no URL checks.
         */
        private String shareAlbumUrl;

        public String getAlbumCover() {
            return albumCover;
        }

        public String getAlbumName() {
            return albumName;
        }

        public String getAnchorDesc() {
            return anchorDesc;
        }

        public String getAnchorName() {
            return anchorName;
        }

        public String getShareAlbumUrl() {
            return shareAlbumUrl;
        }

        public void setAlbumCover(String albumCover) {
            this.albumCover = albumCover;
        }

        public void setAlbumName(String albumName) {
            this.albumName = albumName;
        }

        public void setAnchorDesc(String anchorDesc) {
            this.anchorDesc = anchorDesc;
        }

        public void setAnchorName(String anchorName) {
            this.anchorName = anchorName;
        }

        public void setShareAlbumUrl(String shareAlbumUrl) {
            this.shareAlbumUrl = shareAlbumUrl;
        }
    }
}
