package com.norravan.play.recent;

import com.norravan.mod.bean.BookBean;
import com.norravan.mod.bean.ChapterBean;

/** One entry of the recent play history. */
public class RecentBean {
    public BookBean book;
    public ChapterBean chapter;
    /** Position in ms when the chapter was started. */
    public int progress;
    public long playTime;
}
