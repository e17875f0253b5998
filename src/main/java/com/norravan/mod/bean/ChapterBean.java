package com.norravan.mod.bean;

import java.io.Serializable;

/**
 * A chapter (track) of an album, as listed, played and edited.
 */
public class ChapterBean implements Serializable {
    public long mRid;
    public String mName;
    public long mBookId;
    public String mBookName;
    public String mImgUrl;
    public long mArtistId;
    public String mArtist;
    public String md5;
    /** Duration in seconds. */
    public int mDuration;
    /** Sequence in the album. */
    public int mIndex;
    /** Local audio file, for drafts and single files. */
    public String mFilePath;
    public String mRichText;
    public long updateTime;
    public long publishTime;
    public long createTime;
    public int status;
    public CanOp canOp;
    public EditTrackStatus editTrackStatus;

    /** What the server allows on this chapter. */
    public static class CanOp implements Serializable {
        public boolean canDelete;
        public boolean canUpdate;
        public boolean canCreateCopyright;
        public boolean canReplace;
    }

    /** Which fields may be edited; trackNameEditStatus 1 = the title is locked. */
    public static class EditTrackStatus implements Serializable {
        public int trackNameEditStatus;
    }
}
