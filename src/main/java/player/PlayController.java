package player;

import com.norravan.mod.bean.BookBean;
import com.norravan.mod.bean.ChapterBean;

import java.util.List;

/** The main play list player. Status: see the STATUS_ constants. */
public interface PlayController {

    int STATUS_INIT = 0;
    int STATUS_PLAYING = 1;
    int STATUS_BUFFERING = 2;
    int STATUS_PAUSED = 3;
    int STATUS_STOPPED = 4;

    /** Plays chapters[position] of book from progress (ms); the list becomes the play list. */
    void play(BookBean book, List<ChapterBean> chapters, int position, int progress);

    void pause();

    void continuePlay();

    /** Next chapter; false when there is none. */
    boolean playNext(boolean fromUser);

    /** Previous chapter; false when there is none. */
    boolean playPre();

    void stop();

    void clearPlayList();

    /** Drops the chapter from the play list (it is no longer playable). */
    void clearPlayCache(long bookId, long chapterId);

    List<ChapterBean> getPlayList();

    int getPlayStatus();

    BookBean getCurrentBook();

    ChapterBean getCurrentChapter();

    int getCurrentProgress();

    int getDuration();
}
