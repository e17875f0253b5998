/*
 * Album record as the list screens use it, with nested types for edit status, permissions, anchor
 * and platform ids. The fragment reads canOp to gate actions: canUpdate allows editing, canDelete
 * blocks deleting only when false, and canCreateCopyright decides the menu. A status of 0 makes a
 * row click open the signing dialog. The adapter shows cover, albumName, richText, createTimeMil
 * and trackCount, and looks up the status label from status.
 */
package com.mironor.album.albummgr.data.pojo;

public class MyAlbum {

    public long albumId;
    public String albumName;
    public String cover;
    public String richText;
    public long uid;
    public String originalAuhtor;
    public int payStatus;
    public int payStart;
    public float payPrice;
    public int language;
    public int area;
    public long classifyId;
    public String classifyName;
    public long categoryId;
    public String categoryName;
    public long anchorId;
    public int aiStatus;
    public int status;
    public int sortPolicy;
    public String updateTime;
    /**
     * Millisecond form of the time; the adapter formats createTimeMil, not the string createTime.
     */
    public long updateTimeMil;
    public String createTime;
    public long createTimeMil;
    public String releaseTime;
    public long releaseTimeMil;
    public String publishTime;
    public long trackCount;
    public int scheduleStatus;
    public String tracks;
    public Anchor anchor;
    public Platid platId;
    public int timingStatus;
    public int adStatus;
    public String contractId;
    public int albumType;
    public CanOp canOp;//权限
    public AlbumEditStatus albumEditStatus;

    public static class AlbumEditStatus{
        public int coverStatus;
        public int nameStatus;
        public int richTextStatus;
    }

    public static class CanOp {
        public boolean canUpdate;
        public boolean canCreateCopyright;
        public boolean canDelete;
    }

    public static class Anchor {

        public long anchorId;
        public String anchorName;
        public String cover;
        public String richText;
        public int fromPlat;
        public int status;
        public int mergeStatus;
        public String createTime;
        public String updateTime;

    }

    public static class Platid {

        public String qqId;
        public String lrid;
        public String kwId;

    }

}
