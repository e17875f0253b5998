package com.norravan.mod.bean;

import java.io.Serializable;

/**
 * An album as the player, the album pages and the task pages hold it.
 */
public class BookBean implements Serializable {
    public long mBookId;
    public String mName;
    public String mImgUrl;
    public String mArtist;
    /** Number of chapters. */
    public int mCount;
    /** List type the chapters were loaded with (all, published, unpublished). */
    public int listStatus;
    /** 1 ascending, 3 descending. */
    public int sortType;
    public int finishStatus;

    /** Takes over the fields of the given album (this instance stays the one held). */
    public void setBook(BookBean book) {
        if (book == null) {
            return;
        }
        mBookId = book.mBookId;
        mName = book.mName;
        mImgUrl = book.mImgUrl;
        mArtist = book.mArtist;
        mCount = book.mCount;
        listStatus = book.listStatus;
        sortType = book.sortType;
        finishStatus = book.finishStatus;
    }

    /** A copy of this album. */
    public BookBean newInstance() {
        BookBean copy = new BookBean();
        copy.setBook(this);
        return copy;
    }
}
