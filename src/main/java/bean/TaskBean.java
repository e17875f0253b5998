package bean;

import com.norravan.mod.bean.BookBean;

import item.BaseItem;

import java.util.List;

/**
 * A task (task book or newbie book) as the task pages show it: list row, detail header, the
 * user's own record of it. Filled by app.task.TaskJsonParser.
 */
public class TaskBean implements BaseItem {
    public long taskId;
    public String taskName;
    public String taskCover;
    public String divisionTypeName;
    public int division;
    public String startDate;
    public String endDate;
    public int joinUserCount;
    public String tryAudioFileUrl;
    public String tryAudioFileMd5;
    public int taskStatus;
    public int soundTestStatus;
    public int newbieDrawStatus;
    public int signStatus;
    public int updateStatus;
    public int markedStatus;
    public int antiStatus;
    public int tryStatus;
    public int taskUserStatus;
    public List<String> tags;
    public List<String> tryUserHeads;
    public List<String> categoryNames;
    public long albumId;
    public String contractId;
    public String albumName;
    public String albumPic;
    public String statusDesc;
    public int status;
    public String statusText;
    public int passedTrackSize;
    public long predictionTotalSize;
    public int finishStatus;
    public long recordTime;
    public int itemType;

    @Override
    public int getItemType() {
        return itemType;
    }

    /** The album the user produces for this task. */
    public BookBean getBookBean() {
        BookBean book = new BookBean();
        book.mBookId = albumId;
        book.mName = albumName;
        book.mImgUrl = albumPic;
        book.finishStatus = finishStatus;
        return book;
    }
}
