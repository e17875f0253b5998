package result;

import com.norravan.mod.bean.ChapterBean;

import java.util.List;

/** One page of a task album's chapters and the album's chapter count. */
public class ChapterListResult {
    public List<ChapterBean> chapters;
    public int total;
}
